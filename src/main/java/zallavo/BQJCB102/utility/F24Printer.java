/*
 * Renders F24 payment forms into one PDF by drawing record data over template PDF pages. Either
 * constructor builds a FactoryF24 that holds the payments. creaFilePdf resolves the output path
 * and calls makePdf, which walks each payment and each of its V records and imports one template
 * page per copy. On each page printFields runs twice, for the MC record and for the V record.
 * printFields cuts fields out of the fixed-width records, and formatta spaces them to fit the
 * printed boxes.
 */
package zallavo.BQJCB102.utility;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.PageSize;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfImportedPage;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;

import zallavo.BQJCB102.strutture.FileF24;
import zallavo.BQJCB102.strutture.PagamentoF24;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import talvalix.BQJAA000.models.CtrlSysException;
import talvalix.BQJAA000.models.StrField;
import talvalix.BQJAA000.models.StruttureF24;
import talvalix.BQJAA000.utility.Stringhe;
import talvalix.utility.Context;
import talvalix.utility.HelpOnLine;

/**
 * Crea un F24 in formato pdf
 *
 */
public class F24Printer {

	/**
	 * Holds the F24 data that every method reads through getF24 and getContenutoCampo; both
	 * constructors set it, so it is ready before any other call.
	 */
	private FactoryF24 _fact = null;

	/**
	 * Costruttore
	 * @param fileName
	 */
	public F24Printer(String fileName) throws CtrlSysException {
		_fact= new FactoryF24(fileName);
	}

	/**
	 * Costruttore
	 * @param f24
	 */
	public F24Printer(FileF24 f24) throws CtrlSysException {
		_fact= new FactoryF24(f24);
	}


	/**
	 * Crea un file pdf con tutti i modelli f24
	 * @param nomeFile nome del file; il carattere '*' viene sostituito dal codice fiscale del fornitore e, se in prima posizione, preceduto dalla directory di default
	 * @param nCopie
	 * @param openFileAtEnd
	 */
	public void creaFilePdf(String nomeFile, int nCopie, boolean openFileAtEnd) throws CtrlSysException   {
		// A null name becomes empty and then fails the .PDF check, so null and non-PDF names both
		// raise CtrlSysException.
		String nomefile= (nomeFile==null)?"":nomeFile;

		if( !nomefile.toUpperCase().endsWith(".PDF") ) throw  new CtrlSysException("Nome del documento PDF da creare non valido.");

		// Only the first '*' is replaced, using FORN_CF read from payment 0, record 0, type "AC".
		// Example with code ABC: "*_f24.pdf" becomes root/F24Prog/F24Pdf/ABC_f24.pdf, while
		// "out*.pdf" becomes "outABC.pdf".
		int x= nomefile.indexOf("*");
		if(x>-1) {
			try {
				if( x==0 ) {
					nomefile= new StringBuffer(String.valueOf(Context.getRootPath())).append(File.separator).append("F24Prog").append(File.separator).append("F24Pdf").append(File.separator).append(_fact.getContenutoCampo(0, 0, "AC", "FORN_CF").trim()).append(nomefile.substring(x + 1)).toString();
				}else						{
					nomefile= new StringBuffer(nomefile.substring(0, x)).append(_fact.getContenutoCampo(0, 0, "AC", "FORN_CF").trim()).append(nomefile.substring(x + 1)).toString();
				}
			} catch (Exception e) { throw new CtrlSysException( e.getMessage()==null?e.toString():e.getMessage() ); }
		}

		File f= new File(nomefile);
		// An existing file is removed first; if the delete fails the call stops before any writing
		// starts.
		if( f.exists() && !f.delete() ) throw new CtrlSysException(new StringBuffer("Il file '" ).append( nomefile ).append("'  \u00e8 in uso da un'altra applicazione, impossibile continuare.").toString());

		// Failures are stored in msg and thrown only after the finally block has closed the
		// stream, so the handle is released even when writing fails.
		String msg="";
		FileOutputStream out= null;
		try {
			out= new FileOutputStream(f);
			makePdf(out, nCopie);
			// Nulling out after a successful close keeps the finally block from closing it again.
			out.close();
			out= null;

			//Apro il file
			if( openFileAtEnd ) HelpOnLine.showDocument(f.getAbsolutePath() );

		} catch (FileNotFoundException e) {
			msg= new StringBuffer( "File '" ).append( nomefile ).append("' non trovato.").toString();
		} catch (Exception e) {
			// Any other failure, including one from makePdf or from opening the viewer, becomes a
			// generic write error and the cause's text is dropped.
			msg= new StringBuffer( "Errore riscontrato durante la scrittura del file '" ).append( nomefile ).append("'.").toString();
		}finally{
			try { if(out!=null) out.close(); } catch (Exception e) {e.printStackTrace();}
		}

		if(msg.length()>0) throw  new CtrlSysException(msg);
	}



	/**
	 * Crea un file pdf
	 * @param out Streem del file da creare
	 * @param nCopie
	 */
	public void makePdf(OutputStream out, int nCopie) throws Exception {
			// step 1: creation of a document-object
			Document document = new Document(PageSize.A4);

			// step 2: we create a writer that listens to the document
			PdfWriter docWriter= PdfWriter.getInstance(document, out);

			// step 3: we open the document
			document.open();

			// step 4: we add content
			char oldModello='-';
			// Both start at '-', so the first V record always loads a template; later ones reload
			// it only when the V record type differs from the previous one.
			char newModello='-';
			PdfReader reader=null;
			// Running count of output pages across all payments and copies.
			int currentPage=0;
			PdfImportedPage page= null;
			PdfContentByte cb= null;

			int maxRecV=0;


			//modelli 'M'
			for(int prRecM=1; prRecM<=_fact.getF24().getNumeroPagamenti(); prRecM++) {

				PagamentoF24 pagam=_fact.getF24().getPagamento(prRecM);
				maxRecV=pagam.getNumRecV();

				//Modelli 'V'
				for(int prRecV=1; prRecV<=maxRecV; prRecV++) {

					newModello=pagam.getTipoRecordV(prRecV);
					if(newModello!=oldModello) {
						// A missing template stops the whole document; the partly written stream
						// is left to the caller.
						URL modelUrl=getModelloPDF(prRecM, prRecV);
						if(modelUrl==null) {
							System.out.println("F24Printer: Riscontrato errore durante il caricamento del modello PDF.");
							throw new Exception("Ricontrato un'errore grave durante il processo di stampa.");
						}
						reader= new PdfReader(modelUrl);
						oldModello=newModello;
					}//fine if...

					// Each V record yields nCopie pages. With one copy, template page 3 is used;
					// otherwise copy n uses template page n, so copy numbers map directly onto
					// template pages.
					for(int pag=1; pag<=nCopie; pag++) {
						currentPage++;
						document.newPage();
						docWriter.setPageCount(currentPage);
						cb= docWriter.getDirectContent();
						if(nCopie==1) {
							page= docWriter.getImportedPage(reader, 3);	//Uso "copia ente" per nCopie==1
						} else {
							page= docWriter.getImportedPage(reader, pag);
						}
						// The template page is the background and the text is drawn over it. The
						// Times-Bold font set next is replaced by Courier-Bold when printFields
						// prints its first non-empty field with a size other than 0.
						cb.addTemplate(page, 0, 0);
						cb.beginText();
						cb.setFontAndSize(BaseFont.createFont("Times-Bold", "Cp1252", false), 10);

						// The MC record is printed on every page, so payer data repeats with each
						// V record and copy.
						printFields(cb, prRecM, 0);		//Record 'MC'
						printFields(cb, prRecM, prRecV);	//Record 'V'
						cb.endText();

					}//Fine for pagina...
				}//Fine for recordV...
			}//Fine for rec 'M'...


			// step 5: we close the document
			document.close();
			docWriter= null;
			document=null;
		}//Fine makePdf...

	/**
	 * Picks the raw record and its field layout. A prRecV of 0 means the payment's MC record.
	 * Otherwise it uses V record prRecV, whose type is the character at offset 89: 4, 5, 8 or 9,
	 * and V3 for anything else. tipoRecV stays empty for MC and is passed on to formatta for its
	 * field lookups.
	 */
	private void printFields(PdfContentByte cb, int prRecM, int prRecV) throws DocumentException, IOException, CtrlSysException {

		//Calcolo parametri devolti
		PagamentoF24 pagam=_fact.getF24().getPagamento(prRecM);
		Vector listaCampi=null;
		String tipoRecV="";
		String record="";

		if(prRecV>0) {
			record=pagam.getRecV(prRecV);
			char tpRecV=pagam.getRecV(prRecV).charAt(89);
			if(tpRecV=='4') {
				listaCampi=StruttureF24.getLstFieldsRecV4();
				tipoRecV="V4";
			}else if(tpRecV=='5') {
				listaCampi=StruttureF24.getLstFieldsRecV5();
				tipoRecV="V5";
			}else if(tpRecV=='8') {
				listaCampi=StruttureF24.getLstFieldsRecV8();
				tipoRecV="V8";
			}else if(tpRecV=='9') {
				listaCampi=StruttureF24.getLstFieldsRecV9();
				tipoRecV="V9";
			}else	{
				listaCampi=StruttureF24.getLstFieldsRecV3();
				tipoRecV="V3";
			}// fine if modelli...
		}else	{
			listaCampi=StruttureF24.getLstFieldsRecMC();
			record=pagam.getRecM();
		}// fine if V o MC...

		//Stampo i campi presenti nel modello...
		int nFields=listaCampi.size();
		StrField strField=null;
		String valore=null;
		int oldFontSize=0;
		for(int i=0; i<nFields; i++) {
			strField=(StrField)listaCampi.elementAt(i);
			// Fields without a positive print Y are not placed on the form and are skipped.
			if(strField.getPrintY()<=0) continue;

			// Start is 0-based, so the record must be at least start plus length characters long.
			valore=record.substring(strField.getInizio(), strField.getInizio()+strField.getLunghezza() );
			valore=formatta(tipoRecV, strField.getCodice(), valore, strField.getLunghezza(), strField.getPrintFormat(), prRecM, prRecV);
			if(valore.trim().length()>0) {

				//Setto dimensioni carattere
				int fs= strField.getPrintFontSize();
				// formatta returns overlong IM amounts unpadded, and padded IM values are length+1
				// long. When such a value has more than 15 non-blank characters, it is printed at
				// size 7 and cut to its last 20 characters after five spaces are prepended.
				// Example: a 17-character amount grows to 22 characters and keeps its last 20.
				if( (strField.getPrintFormat().equalsIgnoreCase("IM") || strField.getPrintFormat().equalsIgnoreCase("SALDO")) && valore.length()>strField.getLunghezza() && valore.trim().length()>15 )  {
					fs=7;
					valore=new StringBuffer("     ").append(valore).toString();
					valore= valore.substring( valore.length()-20 );
				}
				// The font is reset only when the size changes; oldFontSize starts at 0 so the
				// first printed field sets it.
				if( oldFontSize != fs ) {
					cb.setFontAndSize(BaseFont.createFont("Courier-Bold", "Cp1252", false), fs);
					oldFontSize= fs;
				}//Fine if fontsize

				//Stampo la stringa...
				cb.showTextAligned(PdfContentByte.ALIGN_LEFT, valore, strField.getPrintX(), strField.getPrintY(), 0);
			}//Fine if valore...
		}//Fine for campi...
	}//Fine printFields


	/**
	 * So fa la formattazione per la stampa
	 */
	private String formatta(String tipoRecV, String nomeCampo, String dati, int lunghezza, String formato, int prRecM, int prRecV) {
		String outValore= "";
		// Every format sees the trimmed value; null becomes empty.
		String valore=(dati==null)?"":dati.trim();

		//La data di nascita richiede un formato diverso...
		if( formato.equals("DT_NASC") ) {
			// Needs exactly 8 digits that are not all zero; each digit is followed by a space, so
			// "01021980" becomes "0 1 0 2 1 9 8 0 ".
			if( !Stringhe.isNumeric(valore) || Long.parseLong(valore)==0 || valore.length()!=8 ) return  "";
			for(int i=0; i<8; i++) {
				outValore= new StringBuffer(outValore ).append( valore.substring(i, i+1) ).append(" ").toString();
			}
			return  outValore;
		}

		if( formato.equals("NU_PDF") ) {
			// Zero prints nothing; otherwise the value is left-padded with zeros to the field
			// length, e.g. "42" in length 5 gives "00042".
			if( !Stringhe.isNumeric(valore) || Long.parseLong(valore)==0 ) return  "";
			outValore=new StringBuffer( StruttureF24.getZeri(lunghezza) ).append(valore).toString();
			outValore= outValore.substring( outValore.length()-lunghezza );
			return  outValore;
		}

		if( formato.equals("DT_ACC") ) {
			// For six characters: "000000" prints nothing, a leading "00" is replaced by six
			// spaces, and otherwise the first two characters are spaced out, e.g. "123456" gives
			// "1 2   3456". Other lengths are returned unchanged.
			if( valore.length()==6 )  {
				if( valore.substring(0,2).equals("00") ) {
					if( valore.substring(2).equals("0000") ) {
						valore="";
					}else						{
						valore=new StringBuffer("      ").append(valore.substring(2)).toString();
					}
				}else						{
					valore=new StringBuffer(valore.substring(0,1)).append(" ").append(valore.substring(1,2)).append("   ").append(valore.substring(2)).toString();
				}
			}
			return  valore;
		}

		if( formato.equals("MM AAAA") ) {
			if( !Stringhe.isNumeric(valore) || Long.parseLong(valore)==0 || valore.length()!=6 ) return  "";
			// "032012" becomes "03 2012".
			return  new StringBuffer(valore.substring(0,2)).append(" ").append(valore.substring(2)).toString();
		}

		//gestione particolari rispetto al formato standard...
		if( formato.equalsIgnoreCase("SALDO")  ) {
			//formato del saldo è cme quello di un'importo
			outValore= formatta(tipoRecV, nomeCampo, valore, lunghezza, "IM", prRecM, prRecV);

			//Verifico se il valore del campo é zero e se si trova in quest condizione
			//devo stampare comunque il campo se il segno è valorizzato
			if(outValore.equals("") ) {
				// When the amount is zero, characters 2-3 of the field name are replaced with SG
				// to find the sign field, e.g. "ABCDEF" gives "ABSGEF". Any sign other than a
				// single space forces a printed zero; a failed lookup leaves the field empty.
				String nomeCampoSegno= new StringBuffer(nomeCampo.substring(0, 2)).append("SG").append(nomeCampo.substring(4)).toString();
				try {
					String segno=_fact.getContenutoCampo(prRecM, prRecV, tipoRecV, nomeCampoSegno);
					if( !segno.equals(" ") ) outValore= "            0 00";
				} catch (Exception e) {
					e.printStackTrace();
				}//Fine try..catch...
			}//Fine if outValore

			return  outValore;
		}//Fine if SALDO...


		if( formato.equalsIgnoreCase("IM")  ) {
			// The comma from formattaEuro becomes a space so cents fall in their own boxes. A zero
			// "0 00" is dropped unless the field is named SALDO. A value wider than the field is
			// returned as is; otherwise it is right-aligned in the field and gets one leading
			// space.
			outValore= Stringhe.replace( Stringhe.formattaEuro(valore), ",", " ");
			if( !nomeCampo.equals("SALDO") && outValore.equals("0 00") ) return "";
			if(outValore.length()>lunghezza) return outValore;
			outValore= new StringBuffer( StruttureF24.getSpazi(lunghezza) ).append(outValore).toString();
			outValore= new StringBuffer(" ").append(outValore.substring( outValore.length()-lunghezza )).toString();
			return  outValore;
		}

		if( formato.equalsIgnoreCase("AN")  ) {
			// Left-aligned, padded with spaces or cut to the field length.
			outValore= new StringBuffer(valore).append(StruttureF24.getSpazi(lunghezza)).toString();
			outValore= outValore.substring(0, lunghezza);
			return  outValore;
		}

		if( formato.equalsIgnoreCase("NU")  ) {
			// Right-aligned with zeros; a longer value keeps only its last lunghezza characters.
			outValore= new StringBuffer(StruttureF24.getZeri(lunghezza)).append(valore).toString();
			outValore= outValore.substring( outValore.length()-lunghezza );
			return  outValore;
		}

		// The formats below return empty for an empty value.
		if( valore.length()==0 ) return  "";

		int max=valore.length();
		if( formato.equals("AS")  ) {
			for(int i=0; i<max; i++) {
				// Each character is followed by a space so that it lands in its own box.
				outValore= new StringBuffer(outValore ).append( valore.substring(i, i+1) ).append(" ").toString();
			}
			return  outValore;
		}

		if( formato.equals("NS") || formato.equals("NS_PDF") ) {
			if( !Stringhe.isNumeric(valore) || Long.parseLong(valore)==0 ) return  "";
			// Zero prints nothing; otherwise zero-padded to the field length and spaced, e.g. "7"
			// in length 4 gives "0 0 0 7 ".
			valore=new StringBuffer("000000000000000000000000000000000000000000000000").append(valore.trim()).toString();
			valore=valore.substring(valore.length()-lunghezza );
			max=lunghezza;
			for(int i=0; i<max; i++) {
				outValore=new StringBuffer(outValore).append( valore.substring(i, i+1) ).append(" ").toString();
			}
			return  outValore;
		}

		if( formato.equalsIgnoreCase("SG")  ) {
			// P gives +, N gives -, and any other code prints nothing.
			if( valore.equals("P") ) { outValore= "+"; }else if( valore.equals("N") ) { outValore= "-"; }
			return  outValore;
		}

		if( formato.equals("FL") ) {
			// 1 gives X, 0 gives a space, and any other value gives empty.
			if(valore.equals("1")) outValore="X";
			if(valore.equals("0")) outValore=" ";
			return  outValore;
		}

		if( formato.equals("CF_VERS") ) {
			//Il codice fiscale è visualizzato a seconda del tipo versamento
			try {
				// The co-obligor code prints only when VERS_TIPO is 0 or 1, and VERS_CF is hidden
				// when it is 1. A failed lookup yields a single space.
				String VERS_TIPO=_fact.getContenutoCampo(prRecM, 0, "MC", "VERS_TIPO").trim();
				if( nomeCampo.equals("CF_COOBBLIGATO") ) {
					if( !VERS_TIPO.equals("0") && !VERS_TIPO.equals("1") ) return "";
				}else	if( nomeCampo.equals("VERS_CF") ) {
					if( VERS_TIPO.equals("1") ) return "";
				}
				return  formatta(tipoRecV,	nomeCampo,	valore,	lunghezza,	"AS",	prRecM,	prRecV);
			} catch (Exception e1) {e1.printStackTrace();}
			return " ";
		}
		if( formato.equals("TP_VERS") ) {
			// Left-padded to two digits; 00 and 01 print nothing, and other codes print as two
			// spaced digits through NS.
			valore=new StringBuffer("00").append(valore.trim()).toString();
			valore=valore.substring(valore.length()-2);
			if( valore.equals("00") || valore.equals("01") )  return  "";
			return  formatta(tipoRecV,	nomeCampo,	valore,	2,	"NS", prRecM,	prRecV);
		}
		if( formato.equals("ANNO") ) {
			return valore.equals("0000")?"":valore;
		}
		if( formato.equals("RATEAZ") ) {
			// "0000" prints nothing and a leading "00" is dropped, so "0012" gives "12".
			if( valore.equals("0000") ) {
				return  "";
			}else if( valore.substring(0,2).equals("00") ) {
				return  valore.substring(2);
			}else						{
				return  valore;
			}
		}

		//"Scadenza del GGMMAA"
		if( formato.equals("NOTA") ) {
			try {
				// For origin flag 'W' the current date and time replace the deadline; any error
				// falls back to "Scadenza del" plus the value.
				if(_fact.getF24().getFlagOrigine()=='W') {
					SimpleDateFormat fmt=new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
					Date now=new Date(System.currentTimeMillis());
					return new StringBuffer("Stampa del ").append(fmt.format(now)).toString();
				}
			} catch (Throwable e) {}
			return new StringBuffer("Scadenza del ").append(valore).toString();
		}

		// An unknown format is logged, and the trimmed value is printed as is.
		System.out.println( new StringBuffer("Formato '").append( formato ).append("' non previsto.").toString() );
		return  valore;
	}//Fine formatta






	/**
	 * Reads TIPO_MOD through the V3 layout whatever the record's actual type, and a lookup failure
	 * counts as "3". Codes 4, 5, 8 and 9 pick their own templates, and everything else uses the
	 * general one. makePdf treats a null result as fatal.
	 */
	private URL getModelloPDF(int prRecM, int prRecV) {

		String tipoMod="";
		try {
			tipoMod=_fact.getContenutoCampo(prRecM, prRecV, "V3", "TIPO_MOD");
		} catch (CtrlSysException e) { tipoMod="3"; }

		if(tipoMod.equals("4")) return Context.getResource("F24Prog/Resources/ModF24AeN.pdf");
		if(tipoMod.equals("5")) return Context.getResource("F24Prog/Resources/ModF24auto.pdf");
		if(tipoMod.equals("8")) return Context.getResource("F24Prog/Resources/ModF24ELID.pdf");
		if(tipoMod.equals("9")) return Context.getResource("F24Prog/Resources/ModF24A2012.pdf");

		return Context.getResource("F24Prog/Resources/ModF24eICI.pdf");
	}


}//Fine F24Printer
