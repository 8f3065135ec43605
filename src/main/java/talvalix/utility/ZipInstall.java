/*
 * Installs an application or plug-in by extracting a zip resource from the classpath into a root
 * folder on disk. main parses name=value arguments, checks the required ones, asks the user to
 * confirm in a Swing dialog and then calls install. install may first check that a catalogued
 * application is present in a high enough version. It then initializes Context with that
 * application or with the new one, extracts the zip entries under the root plus a subfolder
 * according to the overwrite policy, and stores the root path as a persistent property of the
 * installed application. Context must be initialized before extraction, because every target path
 * is built from Context.getRootPath().
 */
package talvalix.utility;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.JOptionPane;

public class ZipInstall{

	/**
	 * Overwrite policies used when an entry's file already exists: ALL replaces it, NONE keeps it,
	 * and ONLY_NEW replaces it only when the zip entry's time is later than the file's
	 * last-modified time.
	 */
	public final static int OVERWRITE_ALL = 1;
	
	public final static int OVERWRITE_NONE = 2;
	
	public final static int OVERWRITE_ONLY_NEW = 3;

	/**
	 * Every argument must have the form name=value, and names are matched without regard to case.
	 * The method ends with System.exit(0) after the success dialog or the error dialog, so it
	 * cannot be called as a library routine.
	 */
	public static void main(String[] args){
		String applId 			 = null;
		String version 			 = null;
		String date 			 = null;
		String title 			 = null;
		String defPath 			 = null;
		String zipName 			 = null;
		String subFolder         = "";
		String reqApplId         = null;
		String reqApplVersion    = null;
		int overwrite            = OVERWRITE_ONLY_NEW;
		
		try {
			if (args == null) {
				throw new Exception("Argomenti di attivazione non presenti!");
			} else if (args.length == 0) {
				throw new Exception("Attenzione! Gli argomenti NOMEZIP e ROOT sono abbligatori.");
			}
			// ---------------------------------------------------------------------------------------------
			// Se sono presenti, le informazioni di installazione le memorizza in un opportuno oggetto
			// ---------------------------------------------------------------------------------------------
			for (int i=0; i < args.length; i++) {
				String argomento = args[i];
				int idx = argomento.indexOf("=");
				// An index below 1 rejects an argument with no "=" and one with an empty name such
				// as "=x". "APPLID=" passes with an empty value, which the required-parameter
				// checks below then reject.
				if (idx < 1 || idx == argomento.length()) {
					throw new Exception("Parametro '"+argomento+"' non corretto. [sintassi: <parametro>=<valore>]");
				}
				// The split is at the first "=", so a value may itself contain "=": "TITLE=a=b"
				// gives the title "a=b".
				String parametro = argomento.substring(0,idx).trim();
				String valore = argomento.substring(idx+1).trim();
				if (parametro.equalsIgnoreCase("DEBUG")) {
					if (valore.equalsIgnoreCase("TRUE")) {
						// DEBUG can only switch debugging on; any value other than TRUE leaves
						// Context.onDebug unchanged.
						Context.onDebug = true;
					}
				} else if (parametro.equalsIgnoreCase("APPLID")) {
					applId = valore;
				} else if (parametro.equalsIgnoreCase("VERSION")) {
					version = valore;
				} else if (parametro.equalsIgnoreCase("DATE")) {
					date = valore;
				} else if (parametro.equalsIgnoreCase("TITLE")) {
					title = valore;
				} else if (parametro.equalsIgnoreCase("ZIP-NAME")) {
					zipName = valore;
				} else if (parametro.equalsIgnoreCase("DEFAULT-PATH")) {
					defPath = valore;
				} else if (parametro.equalsIgnoreCase("SUBFOLDER")) {
					subFolder = valore;
				} else if (parametro.equalsIgnoreCase("REQ-APPL-ID")) {
					reqApplId = valore;
				} else if (parametro.equalsIgnoreCase("REQ-APPL-VERSION")) {
					reqApplVersion = valore;
				} else if (parametro.equalsIgnoreCase("OVERWRITE")) {
					if (valore.equalsIgnoreCase("ALL")) {
						overwrite = OVERWRITE_ALL;
					} else if (valore.equalsIgnoreCase("NONE")) {
						overwrite = OVERWRITE_NONE;
					} else if (valore.equalsIgnoreCase("ONLY-NEW")) {
						overwrite = OVERWRITE_ONLY_NEW;
					} else {
						throw new Exception("Valore '"+valore+"' non ammesso per il parametro 'SOVRASCRIVI' sconosciuto!");
					}
				} else {
					throw new Exception("Parametro '"+parametro+"' sconosciuto!");
				}
			}
			/*
			 * Verifica dei parametri minimi indispensabili.
			 */
			if (applId == null || applId.length() == 0) {
				throw new Exception("Parametro 'APPLID' obbligatorio.");
			}
			if (defPath == null || defPath.length() == 0) {
				throw new Exception("Parametro 'DEFAULT-PATH' obbligatorio.");
			}
			if (zipName == null || zipName.length() == 0) {
				throw new Exception("Parametro 'ZIP-NAME' obbligatorio.");
			}
			if (Context.onDebug) {
				System.out.println("APPLID           = {"+applId+"}");
				System.out.println("VERSION          = {"+version+"}");
				System.out.println("DATE             = {"+date+"}");
				System.out.println("TITLE            = {"+title+"}");
				System.out.println("ZIP-NAME         = {"+zipName+"}");
				System.out.println("DEFAULT-PATH     = {"+defPath+"}");
				System.out.println("SUBFOLDER        = {"+subFolder+"}");
				System.out.println("REQ-APPL-ID      = {"+reqApplId+"}");
				System.out.println("REQ-APPL-VERSION = {"+reqApplVersion+"}");
				System.out.println("OVERWRITE        = {"+overwrite+"}");
			}
			if (title == null || title.length() == 0) {
				title = "Agenzia delle Entrate - Servizi Telematici";
			}
			// Dates use the dd/MM/yyyy pattern. A date that fails to parse falls back to the
			// current time, and a missing date stays null.
			SimpleDateFormat frm = new SimpleDateFormat("dd/MM/yyyy");
			Date dt = null;
			try {
				if (date != null) {
					dt = frm.parse(date);
				}
			} catch (ParseException e) {
				dt = new Date(System.currentTimeMillis());
			}
			Application appl = new Application(applId, defPath, title, version, dt);
			/**
			 * --------------------------------------------------------------------------------------
			 * Prima di avviare l'installazione richiede una conferma all'utente
			 * --------------------------------------------------------------------------------------
			 */
			String ver = "";
			try {
				ver = appl.version;
				// A six-digit version such as "010203" is shown as "1.2.3". If parsing fails for
				// any reason, including a null or too short value, the raw appl.version is shown
				// instead.
				ver = Integer.parseInt(ver.substring(0,2)) + "." + Integer.parseInt(ver.substring(2,4)) + "." + Integer.parseInt(ver.substring(4,6)); 
			} catch (Throwable e) {
				ver = appl.version;
			}
			Application oldApplReq = null;
			if (reqApplId != null && reqApplId.trim().length() > 0) {
				// The dialog names a plug-in only when the required id is found in the catalogue.
				// An unknown id still reaches install, which then stops with an error.
				oldApplReq = CatalogoApplicazioni.getApplication(reqApplId);
			}
			String message = "Attenzione! Si sta per avviare l'installazione "+(oldApplReq == null ? "dell'applicazione" : "del plug-in")+"\n";
			message += "'"+appl.title+"' versione "+ver;
			if (oldApplReq != null) {
				message += "\nall'interno dell'applicazione '"+oldApplReq.title+"'";
			}
			message += ".\n";
			message += "Sei sicuro di voler procedere?";
			// Only an explicit No exits here. Closing the dialog returns CLOSED_OPTION, and the
			// installation goes on.
			if (JOptionPane.showConfirmDialog(null, message, "Installazione Prodotti Talvalix", JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION) {
				System.exit(0);
			}
			install(zipName, appl, subFolder, overwrite, reqApplId, reqApplVersion);
			message = "Installazione di '"+title+"' correttamente effettuata."; 
			JOptionPane.showMessageDialog(null, message, title, JOptionPane.INFORMATION_MESSAGE);
		} catch (Exception e) {
			if (title == null || title.length() == 0) {
				title = "Agenzia delle Entrate - Servizi Telematici";
			}
			// When the exception has no usable text, the exception object itself is passed to the
			// dialog.
			Object message = e;
			if (e.getMessage() != null && e.getMessage().trim().length() > 0) {
				message = e.getMessage();
			}
			JOptionPane.showMessageDialog(null, message, title, JOptionPane.ERROR_MESSAGE);
		}
		System.exit(0);
	}

	/**
	 * Without a required application, Context is initialized with appl itself, and the zip is
	 * extracted under appl's own root.
	 */
	public static void install(String zipName, Application appl, String subFolder, int overwrite) throws Exception {
		install(zipName, appl, subFolder, overwrite, null, null);
	}

	public static void install(String zipName, Application appl, String subFolder, int overwrite, String reqApplId, String reqApplVersion) throws Exception {
		/**
		 * -------------------------------------------------------------------
		 * Gestione versione plug-in correntemente installati.
		 * -------------------------------------------------------------------
		 */
		if (reqApplId != null && !reqApplId.trim().equals("")) {
			if (Context.onDebug) {
				System.getProperties().list(System.out);
			}
			// With no minimum given, the requirement is "000000". A normalized version is never
			// lower than that, so only a missing catalogue entry can stop this check.
			if (reqApplVersion == null || reqApplVersion.equals("")) {
				reqApplVersion = "000000";
			}
			/**
			 * --------------------------------------------------------------------------------
			 * Gestone del plug-in.
			 * --------------------------------------------------------------------------------
			 */
			Application oldApplReq = CatalogoApplicazioni.getApplication(reqApplId);
			if (oldApplReq == null) {
				JOptionPane.showMessageDialog(null, "Applicazione '"+reqApplId+"' non catalogata.\nL'installazione verr\u00E0 terminata.", appl.title, JOptionPane.ERROR_MESSAGE);
				System.exit(-1);
			}
			// The version is read from the persistent properties first. On Windows the registry
			// key and value named by the catalogue entry are used as a fallback.
			String version = Context.getPersistentProperty(reqApplId, "version");
			if (Context.onWindows() && version == null) {
				// -2147483646 = HKEY_LOCAL_MACHINE
				version = Context.getWindowsRegistryValue(-2147483646, oldApplReq.winRegVersionRegKey, oldApplReq.winRegVersionVarName);
			}
			// Versions are normalized to six digits so that a string comparison orders them
			// numerically: "1.10.0" becomes "011000", which sorts above "010900" from "1.9".
			oldApplReq.version = getNormalizedVersion(version);
			if (Context.onDebug) {
				System.out.println("Versione rilevata di '"+reqApplId+"' = '"+oldApplReq.version+"'.");
			}
			/**
			 * --------------------------------------------------------------------------------
			 * Verifica la versione minima richiesta del Plug-in
			 * --------------------------------------------------------------------------------
			 */
			if (oldApplReq.version.compareTo(reqApplVersion) < 0) {
				String msg = "";
				msg += "Attenzione! L'applicazione richiede l'installazione\ndi '"+oldApplReq.title+"'";
				if (!reqApplVersion.equals("000000")) {
					// This conversion needs at least six numeric characters. Anything else throws,
					// and main then shows that exception instead of this message.
					reqApplVersion = (Integer.parseInt(reqApplVersion.substring(0,2)))+"." + 
					                 (Integer.parseInt(reqApplVersion.substring(2,4)))+"." + 
					                 (Integer.parseInt(reqApplVersion.substring(4,6))); 
					msg += " con versione minima "+reqApplVersion;
				}
				msg += ".\n";
				// A version that was found but is too low ends the installation on every system;
				// only elsewhere than Windows may a version not found ("000000") be overridden.
				if (Context.onWindows() || !oldApplReq.version.equals("000000")) {
					msg += "La presente intallazione verr\u00E0 pertanto terminata.";
					JOptionPane.showMessageDialog(null, msg, appl.title, JOptionPane.ERROR_MESSAGE);
					System.exit(-1);
				} else {
					msg += "Desideri proseguire indicando manualmente la cartella d'installazione dell'applicazione richiesta?";
					if (JOptionPane.showConfirmDialog(null, msg, appl.title, JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION) {
						System.exit(-1);
					}
				}
			}
			// The plug-in is extracted under the required application's root. The path recorded
			// afterwards is still stored under the plug-in's own applId.
			Context.initialize(oldApplReq);
		} else {
			Context.initialize(appl);
		}
		if (Context.onDebug) {
			System.out.println("ROOT = {"+Context.getRootPath()+"}");
		}
		/*
		 * Procede con l'installazione
		 */
		InputStream is = null;
		ZipInputStream zis = null;
		try {
			is = Context.getResourceAsStream(zipName);
			// A null stream means the resource was not found; it is reported before any extraction
			// starts.
			if (is == null) {
				throw new Exception("Risorsa '"+zipName+"' non trovata nel 'CLASSPATH'.");
			}
			zis = new ZipInputStream(is);
			install(zis, subFolder, overwrite);
		} finally {
			// Close errors are swallowed, so they cannot replace an exception thrown during
			// extraction. Each close has its own try, so a failure on the first close does not
			// skip the second.
			try {
				if (zis != null) {
					zis.close();
				}
			} catch (Exception e) {
			}
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
			}
		}
		// This runs only after every entry was processed without an exception.
		Context.setPersistentProperty(appl.applId, "path", Context.getRootPath());
	}

	
	/**
	 * Writes each zip entry to root + subFolder + entry name. Separators in the subfolder and in
	 * entry names are first converted to the platform's separator; for example, "lib/ext" on
	 * Windows becomes "\lib\ext\".
	 */
	private static void install(ZipInputStream zis, String subFolder, int overwrite) throws IOException {
		subFolder = subFolder.trim();
		if (File.separator.equals("\\") && subFolder.indexOf("/") > -1) {
			subFolder = subFolder.replace('/', '\\');
		}
		if (File.separator.equals("/") && subFolder.indexOf("\\") > -1) {
			subFolder = subFolder.replace('\\', '/');
		}
		// The subfolder is wrapped in separators so that root + subFolder + name joins into one
		// path. An empty subfolder becomes a single separator, and the entry goes straight under
		// the root.
		if (!subFolder.startsWith(File.separator)) {
			subFolder = File.separator + subFolder;
		}
		if (!subFolder.endsWith(File.separator)) {
			subFolder += File.separator;
		}
		// --------------------------------------------------------------------------------------------
		// Estrazione delle risorse contenute nello zip (escluse quelle di META-INF).
		// --------------------------------------------------------------------------------------------
		ZipEntry entry = null;
		// getNextEntry positions the stream at the entry's data, so the read loop below returns -1
		// at the end of the current entry, not at the end of the zip.
		while ((entry = zis.getNextEntry()) != null) {
			String name = entry.getName();
			// Any entry whose path contains META-INF anywhere is skipped, not only the top-level
			// folder.
			if (name.indexOf("META-INF") > -1) {
				continue;
			}
			if (File.separator.equals("\\") && name.indexOf("/") > -1) {
				name = name.replace('/', '\\');
			}
			if (File.separator.equals("/") && name.indexOf("\\") > -1) {
				name = name.replace('\\', '/');
			}
			if (entry.isDirectory()) {
				// --------------------------------------------------------------------------------
				// Gestione delle cartelle appartenenti alla cartelle di distribuzione
				// --------------------------------------------------------------------------------
				File dir = new File(Context.getRootPath()+subFolder+name);
				// An existing folder is accepted as is. A folder that cannot be created stops the
				// installation, and files already written stay on disk.
				if (!dir.exists() && !dir.mkdirs()) {
					throw new IOException("Errore riscontrato durante la creazione della sottocartella '" + name + "'.");
				}
			} else {
				/*
				 * Estrae il file corrente che poi sara' copiato localmente
				 */
				BufferedOutputStream bos = null;
				try {
					File resource = new File(Context.getRootPath()+subFolder+name);
					if (Context.onDebug) {
						System.out.print("Estrazione risorsa '" + resource.getAbsolutePath() + "'");
					}
					// Parent folders are created here as well, because a zip may list files
					// without separate directory entries.
					if (!resource.getParentFile().exists() && !resource.getParentFile().mkdirs()) {
						throw new IOException("Errore riscontrato durante la creazione della sottocartella '" + resource.getParentFile().getAbsolutePath() + "'.");
					}
					int totalBytes = 0;
					if (resource.exists()) {
						if (overwrite == OVERWRITE_NONE) {
							if (Context.onDebug) {
								System.out.println(" non necessaria.");
							}
							// The continue still runs the finally block, where bos is still null
							// and nothing is closed.
							continue;
						} else if (overwrite == OVERWRITE_ONLY_NEW && resource.lastModified() >= entry.getTime()) {
							if (Context.onDebug) {
								System.out.println(" non necessaria.");
							}
							continue;
						}
						// The result of delete is not checked; opening the FileOutputStream
						// truncates the file in any case.
						resource.delete();
					}
					// The 10 KB buffer also sets the size of the BufferedOutputStream, so each
					// full read is passed straight through to the file.
					byte[] buffer = new byte[10 * 1024];
					FileOutputStream fos = new FileOutputStream(resource);
					bos = new BufferedOutputStream(fos, buffer.length);
					int size;
					while ((size = zis.read(buffer, 0, buffer.length)) != -1) {
						totalBytes += size;
						bos.write(buffer, 0, size);
					}
					// The last buffer is written here, so a failed write ends the installation
					// instead of being lost in the close below.
					bos.flush();
					if (Context.onDebug) {
						System.out.println(" " + totalBytes + " bytes.");
					}
				} finally {
					/*
					 * Chiude il canale di scrittura verso il file appena creato
					 */
					try {
						if (bos != null) {
							bos.close();
						}
					} catch (IOException ioe) {
					}
					bos = null;
				}
			}
		}
	}
	
	/**
	 * Returns two digits for each of the first three parts, padding with "00" and keeping only the
	 * last two digits of each part. For example, "2.5" gives "020500", "1.123.0" gives "012300",
	 * and null or "20503" gives "000000". A non-numeric part counts as 00.
	 */
	private static String getNormalizedVersion(String version) {
		String v = "00";
		String m = "00";
		String r = "00";
		if (version != null && version.length() > 0) {
			if (version.indexOf(".") > -1) {
				String[] appo = version.split("[.]");
				if (appo.length > 0  && isNumeric(appo[0])) {
					v += (Integer.parseInt(appo[0]));
				}
				if (appo.length > 1  && isNumeric(appo[1])) {
					m += (Integer.parseInt(appo[1]));
				}
				if (appo.length > 2  && isNumeric(appo[2])) {
					r += (Integer.parseInt(appo[2]));
				}
			} else if (isNumeric(version) && version.length() >= 6 ) {
				v += (Integer.parseInt(version.substring(0,2)));
				m += (Integer.parseInt(version.substring(2,4)));
				r += (Integer.parseInt(version.substring(4,6)));
			}
		}
		return v.substring(v.length()-2) + m.substring(m.length()-2) + r.substring(r.length()-2);
	}
	
	/**
	 * Accepts only the ASCII digits 0–9, so a sign or a space makes it false. An empty string
	 * returns true.
	 */
	private static boolean isNumeric(String v) {
		for (int i=0; i<v.length(); i++) {
			if ("0123456789".indexOf(v.charAt(i)) == -1) {
				return false;
			}
		}
		return true;
	}
}
