package zallavo.BQJCB102.strutture;

import zallavo.BQJCB102.utility.ChkErrori;

import java.io.Serializable;
import java.util.StringTokenizer;

import talvalix.BQJAA000.models.CtrlSysException;
import talvalix.BQJAA000.models.StrField;
import talvalix.BQJAA000.models.StruttureF24;
import talvalix.BQJAA000.utility.Stringhe;

/**
 * Questa struttura contiene un errore generati dai controlli.
 * La struttura contiene varie informazioni:
 * - tipologia di errore: bloccante ('E'), warning ('W'), informativo ('I'), controllo sistema ('S')
 * - codice dell'errore
 * - progressivo di riga dell'errore
 * - descrizione della sezione dell'errore
 * - mnemonico del campo/valore richiesto
 * - suggerimenti per la risoluzione dell'errore
 */
public class StrErroreF24  implements Serializable{
    private static final long serialVersionUID = -1198403980988724698L;
	/**
	 * Padding of 80 spaces: split() appends it so substring(0,78) always has enough characters,
	 * and toPrinterString() appends it to the message line before splitting.
	 */
	String spaces = "                                                                                ";
	
	private char _type       = 0;      //tipo di messaggio
	private int  _cod        = 0;      //codice errore
	private String _recordType = ".";  //tipo di record in errore
	private int  _progRecord = 0;      //progressivo di record
	private int  _progPagam  = 0;      //progressivo di pagamento
	private int  _progModello = 0;     //progressivo di modello
	private int  _progRiga   = 0;      //progressivo di riga
	private String _fieldName = ".";   //mnemonico del campo in errore
	private String _value     = ".";   //valore errato
	private String _suggerimenti = ".";//suggerimenti per la risoluzione ("." se non specificato!)

	/**
	 * Crea un errore. I parametri addizionali possono essere
	 * impostati con i metodi set dedicati.
	 * @param type Classe di errore: 'I', 'W' o 'E' (altrimenti 'S')
	 * @param cod Codice dell'errore (0-999, altrimenti 999)
	 * @param recordType Tipo di record in errore
	 * @param field Mnemonico del campo in errore
	 * @param value Valore errato
	 */
	public StrErroreF24(
		char   type, 
		int    cod,
		String recordType, 
		String field, 
		String value
		) {
		// Null text arguments become "<non specificato>", so the other methods can call equals()
		// and length() on these fields without a null check.
		_type = type;
		_cod = cod;
		_recordType = recordType != null ? recordType : "<non specificato>";
		_fieldName = field != null ? field : "<non specificato>";
		_value = value != null ? value : "<non specificato>";
		// controlla i dati forniti
		if ((_type != 'I') &&
			(_type != 'W') &&
			(_type != 'E')) 
				_type = 'S';
		// The code must fit in 3 digits for getErrorDescription(); for example -5 or 1234 becomes
		// 999.
		if (_cod < 0 || _cod > 999)
			_cod = 999;
	} //costruttore

	/**
	 * Crea un messaggio con tipo e codice, senza ulteriori controlli.
	 * 
	 * @param type Classe del messaggio
	 * @param cod Codice del messaggio
	 */
	public StrErroreF24(char type, int cod) {
		// No null or range checks here: the text fields keep their "." defaults and type and code
		// are stored exactly as given.
		_type = type;
		_cod = cod;
	}

	/**
	 * Crea un messaggio di informativa generica.
	 * @param msg Testo del messaggio
	 */
	public StrErroreF24(String msg) {
		_type = 'I';
		// The description is looked up from type and code, so this constructor prints the
		// description of I004; the text passed in shows only as the suggestion, and only when that
		// description is blank.
		_cod = 4; // --> "Informativa generica"
		_suggerimenti = msg;
	} //costruttore

	/**
	 * Esegue il parsing della riga per ricostruire i campi della struttura.
	 * I separatori sono tali da consentire l'utilizzo della classe StringTokenizer.
	 * Il record fornito deve essere di questo tipo:
	 * 
	 * 	&sect;<type>#<cod>#<recordType>#<progRec>#<progPagam>#<progModello>#<progRiga>#<fieldName>#<value>#<suggerimenti>#
	 * 
	 * dove:<br>
	 * type:         tipo di errore ('I', 'W', 'E', 'S')<br>
	 * cod:          codice dell'errore<br>
	 * recordType:   tipo di record in errore<br>
	 * progRec:      progressivo di record dove l'errore e' presente<br>
	 * progPagam:    progressivo di pagamento dove e' presente l'errore<br>
	 * progModello:  progressivo di modello dove e' presente l'errore<br>
	 * progRiga:     progressivo di riga dell'errore<br>
	 * fieldName:    mnemonico del campo/valore in errore<br>
	 * value:        valore errato<br>
	 * suggerimenti: suggerimenti per la risoluzione dell'errore<br>
	 * 
	 * 
	 * @param record La struttura in formato stringa
	 * @return L'errore popolato la struttura
	 */
	public static StrErroreF24 parse(String record) {
		// dichiara e inizializza l'oggetto risultato
		char type = 0;
		int  cod = 0;
		String recordType = ".";
		int  progRecord = 0;
		int  progPagam = 0;
		int  progModello = 0;
		int  progRiga = 0;
		String fieldName = ".";
		String value = ".";
		String suggerimenti = ".";
		
		String appo = "";

		// esegue il parsing
		
		StringTokenizer st = new StringTokenizer(record,"#");
		
		// The first token carries the section-sign marker at index 0, so the type is at index 1; a
		// one-character token throws StringIndexOutOfBoundsException.
		if (st.hasMoreTokens()) {
			appo = st.nextToken();
			type = appo.charAt(1); //TYPE
		}

		if (st.hasMoreTokens()) {
			appo = st.nextToken();
			// A non-numeric token throws NumberFormatException here and in each progressive below;
			// parse() does not catch it.
			cod = Integer.parseInt(appo); //COD
		}

		// StringTokenizer skips empty tokens, so an empty field shifts every following value into
		// the wrong slot; this is why toCodeString() writes "." for empty fields.
		if (st.hasMoreTokens()) {
			appo = st.nextToken();
			recordType = appo; //TIPOREC
		}

		if (st.hasMoreTokens()) {
			appo = st.nextToken();
			progRecord = Integer.parseInt(appo); //PROGREC
		}

		if (st.hasMoreTokens()) {
			appo = st.nextToken();
			progPagam = Integer.parseInt(appo); //PROGPAG
		}

		if (st.hasMoreTokens()) {
			appo = st.nextToken();
			progModello = Integer.parseInt(appo); //PROGMOD
		}

		if (st.hasMoreTokens()) {
			appo = st.nextToken();
			progRiga = Integer.parseInt(appo); //PROGRIGA
		}

		if (st.hasMoreTokens()) {
			appo = st.nextToken();
			fieldName = appo; //FIELDNAME
		}

		if (st.hasMoreTokens()) {
			appo = st.nextToken();
			value = appo; //VALUE
		}
		if (st.hasMoreTokens()) {
			appo = st.nextToken();
			// Only the suggestions are trimmed; any '#' in them was turned into a section sign by
			// toCodeString() and stays that way after parsing.
			suggerimenti = appo.trim();//SUGGERIMENTI
		}
		// rimuove eventuali marcatori dei campi vuoti (significa che e' spazio!)
		if (recordType.equals(".")) recordType = "";
		if (fieldName.equals(".")) fieldName = "";
		if (value.equals("."))     value     = "";
		if (suggerimenti.equals(".")) suggerimenti = "";

		// Rebuilding the object through the checking constructor normalises the type and code
		// again, so an out-of-range code in the string comes back as 999.
		StrErroreF24 err = new StrErroreF24(type,cod,recordType,fieldName,value);
		// imposta i restanti parametri dell'errore:
		err.setProgRecord(progRecord);
		err.setProgPagam(progPagam);
		err.setProgModello(progModello);
		err.setProgRiga(progRiga);
		// The suggestions start as "." and are replaced rather than appended to, because
		// addSuggerimenti() treats "." as empty.
		err.addSuggerimenti(suggerimenti);
		return err;

	} //parse
	
	/**
	 * Restituisce l'errore sottoforma di stringa dati elaborati.
	 * La stringa restituita e' di questo tipo:
	 * 
	 * 	&sect;<type>#<cod>#<recordType>#<progRec>#<progPagam>#<progModello>#<progRiga>#<fieldName>#<value>#<suggerimenti>#
	 * 
	 * dove:<br>
	 * type:          tipo di errore ('S', 'I', 'W', 'E')<br>
	 * cod:           codice dell'errore<br>
	 * recordType:    tipo di record in errore<br>
	 * progRec:       progressivo di record dove l'errore e' presente<br>
	 * progPagam:     progressivo di pagamento dove e' presente l'errore<br>
	 * progModello:   progressivo di modello dove e' presente l'errore<br>
	 * progRiga:      progressivo di riga dell'errore<br>
	 * fieldName:     mnemonico del campo/valore in errore<br>
	 * value:         valore errato<br>
	 * suggerimenti:  suggerimenti per la risoluzione dell'errore<br>
	 * I campi vuoti sono sostituiti da ".".
	 * 
	 * @return La struttura errore popolata
	 */
	public String toCodeString() {
		
		// Fields are separated by '#'; the recordType, fieldName and value fields are not escaped,
		// so a '#' in any of them breaks parse().
		return
			new StringBuffer("\u00a7")
			.append(_type)
			.append("#")
			.append(_cod)
			.append("#")
			.append(_recordType.equals("") ? "." : _recordType) // aggiunge il tipo di record
			.append("#")
			.append(_progRecord)
			.append("#")
			.append(_progPagam)
			.append("#")
			.append(_progModello)
			.append("#")
			.append(_progRiga)
			.append("#")
			.append(_fieldName.equals("") ? "." : _fieldName)
			.append("#")
			.append(_value.equals("") ? "." : _value)
			.append("#")
			.append((_suggerimenti.equals("") ? "." : _suggerimenti).replace('#','\u00a7')) // tramuta le eventuali occorrenze di '#' per evitare problemi in fase di parsing del messaggio
			.append("#")
			.toString();
	} //toCodeString
	
	/**
	 * Restituisce l'errore sottoforma di stringa da stampare, suddivisa
	 * in righe di 80 caratteri con bordi. Se richiesto, il messaggio e'
	 * preceduto dall'intestazione della sezione e della riga; segue il
	 * riferimento alle specifiche tecniche del campo.
	 * Per i messaggi informativi restituisce solo la descrizione
	 * (o i suggerimenti se la descrizione e' vuota).
	 *
	 * @param withSectionDescr Indica che vanno considerate le informazioni sulla sezione
	 * @param withRowDescr Indica che vanno considerate le informazioni sulla riga
	 */
	public String toPrinterString(
		boolean withSectionDescr,
		boolean withRowDescr
		) {

		String msg = "";
		String riga = "";
		String appo = "";
		
		// imposta le descrizioni della sezione se richieste
		if (withSectionDescr && _recordType.length() > 0 && _fieldName.length() > 0) {
			String sez = "";
			try {
				// When no field definition is found, the CtrlSysException is swallowed and the
				// section header is simply left out.
				sez = StruttureF24.getStrField(this._recordType, this._fieldName).getSezione();
			} catch (CtrlSysException e) {}
			if (sez.length() > 0) {
				msg += "|                                                                              |\r\n";
				// The dashes make the string longer than 79 characters, and substring(0,79) cuts
				// it to a fixed 80-column line with the closing "+".
				riga = "+-->" + StruttureF24.getDescSezione(sez) + "<------------------------------------------------------------------------------------------";
				msg += riga.substring(0,79) + "+" + '\r' + '\n';
			}
		}
		
		// imposta le descrizioni della riga se richieste
		if (withRowDescr && _progRiga > 0) {
			// The blank spacer line is added only once: here only if the section block did not
			// already add one.
			if (! withSectionDescr) {
				msg += "|                                                                              |\r\n";
			}
			riga = "+->Riga n\u00b0" + _progRiga + "<--------------------------------------------------------------------------------";
			msg += riga.substring(0,79) + "+" + '\r' + '\n';
		}
		
		if (_type == 'I') {
			// An informational message throws away the headers built above and contains only its
			// description, or its suggestions if the description is blank.
			msg = getErrorDescription();
			if (msg.trim().length() == 0) msg = _suggerimenti;
			return split(msg);
		} else {
			if (_type == 'W') {
				if (! withRowDescr) {
					msg += "|                                                                              |\r\n";
				}
				riga  = "ATTENZIONE! ";
			} else if (_type == 'E') {
				if (! withRowDescr) {
					msg += "|                                                                              |\r\n";
				}
				riga  = "ERRORE! ";
			} else if (_type == 'S') {
				if (! withRowDescr) {
					msg += "|                                                                              |\r\n";
				}
				riga  = "ERRORE GRAVE! ";
			}
		}
        
		riga += getErrorDescription() + " per il campo " + StruttureF24.getDescField(_recordType,_fieldName);
        
		if (_value.replaceAll(" ","").length() > 0) { // esegue la conversione dei valori con spazi e caratteri non stampabili
			// getBytes() uses the platform charset. Java bytes are signed, so they are compared
			// unsigned: the bytes of accented letters stay, control characters become '?'.
			byte[] chars = _value.getBytes();
			for (int i=0; i<chars.length; i++) {
				if (((chars[i] & 0xFF) < 32) || ((chars[i] & 0xFF) == 255)) chars[i] = (byte)'?'; // sostituisce i caratteri non stampabili
			}
			riga += " valorizzato con '" + new String(chars) + "'";
		} else {
			riga += " valorizzato a SPAZI";
		}
		
		if (_suggerimenti.trim().length() > 0 && !_suggerimenti.equals(".")) {
			// Section signs are turned back into '#' for display, which reverses the escaping done
			// by toCodeString().
			riga += ", " + _suggerimenti.replace('\u00a7','#') + '.';
		}

		riga += spaces;
		msg += split(riga);
		
		appo = this.getCfr();
		
		if (appo.length()>0) {
			msg += split(appo);
		}
		
		return msg;
	} //toPrinterString
	
	/**
	 * Restituisce l'errore sottoforma di stringa per visualizzazione web.
	 * La stringa restituita e' di questo tipo:<br>
	 * ERRORE! <descrizione> per il campo <campo>: <suggerimenti><br>
	 * Per i messaggi informativi restituisce una stringa vuota.
	 */
	public String toWebString() {
		String riga = "";
		if (_type == 'W') {
			riga  = "ATTENZIONE! ";
		} else if (_type == 'E') {
			riga  = "ERRORE! ";
		} else if (_type == 'S') {
			riga  = "ERRORE GRAVE! ";
		} else {
			return "";
		}
		riga += getErrorDescription() + " per il campo " + StruttureF24.getDescField(_recordType,_fieldName) + 
               (_suggerimenti.equals(".") || _suggerimenti.trim().length() == 0 ? "." : ": " + _suggerimenti);
		return riga;
	} //toWebString

	/**
	 * Aggiunge informazioni sui suggerimenti di risoluzione
	 */
	public void addSuggerimenti(String messaggio) { 
		String msg = messaggio;
		// The "." placeholder counts as empty, so the first suggestion replaces it instead of
		// being appended after it.
		if (_suggerimenti.equals("."))_suggerimenti = ""; // campo vuoto
		// A null argument throws NullPointerException here. A suggestion that already starts with
		// a comma gets no extra ", " separator.
		if (_suggerimenti.length() > 0 && ! msg.startsWith(",")) _suggerimenti += ", ";
		// The suggestion text is kept on a single line: CR is removed and LF becomes a space, so
		// the printed and coded forms do not break.
		msg=Stringhe.replace(msg, "\r","");
		msg=Stringhe.replace(msg, "\n"," ");
		_suggerimenti+=msg;
	} //addSuggerimenti
	
	public void setProgRecord(int pr) { _progRecord = pr; }  //imposta il progressivo di record
	public void setProgPagam(int pr)  { _progPagam = pr;  }  //imposta il progressivo di pagamento
	public void setProgModello(int pm) { _progModello = pm; } //imposta il progressivo di modello
	public void setProgRiga(int rr)   { _progRiga = rr;   }  //imposta il progressivo di riga record

	/**
	 * Imposta il nome del campo. Previsto per la correzione dei messaggi nel caso
	 * di campo i cui valori possano essere trasformati senza incidere sulla validita' del dato
	 * (es. trasforma caratteri accentati in caratteri leciti).
	 */
	public void setFieldName(String newFieldName) {
		_fieldName = newFieldName;
	}
	/**
	 * Restituisce il nome del campo associato
	 */
	public String getFieldName() { return _fieldName; }

	public int getCodice() { 
		return _cod;
	}

	public char getTipo() { 
		return _type; 
	}

	public String getCodSezione () {
		// No lookup is done without both a record type and a field name; lookup failures are only
		// printed and give an empty code.
		if (_recordType.length() == 0 || _fieldName.length() == 0) return "";
		String sezCod = "";
		try {
			sezCod = StruttureF24.getStrField(_recordType, _fieldName).getSezione();
		} catch (CtrlSysException e) {
			e.printStackTrace();
		}
		return sezCod;
	}
	
	public String getDescrSezione () {
		if (_recordType.length() == 0 || _fieldName.length() == 0) return "";
		String sezCod = "";
		try {
			sezCod = StruttureF24.getStrField(_recordType, _fieldName).getSezione();
		} catch (CtrlSysException e) {
			e.printStackTrace();
		}
		return StruttureF24.getDescSezione(sezCod);
	}

	public String getValore() {
		return _value;
	}
	
	public int getProgRiga() {
		return _progRiga;
	}

	public int getProgPagam() {
		return _progPagam;
	}
	
	public String getSuggerimenti() {
		return _suggerimenti;
	}
	
	/**
	 * Restituisce la descrizione dell'errore dato il tipo e il codice dell'errore
	 * (chiave: tipo seguito dal codice su 3 cifre)
	 */
	private String getErrorDescription() {
		// The code is zero-padded to 3 digits after the type, for example 'E' with code 7 gives
		// key "E007"; a code of 1000 or more would keep only its last 3 digits.
		String rc = "000" + Integer.toString(_cod);
		rc = _type + rc.substring(rc.length() - 3);
		return ChkErrori.getDescrizione(rc);
	} //getErrorDescription

	/**
	 * Restituisce le informazioni per il riferimento alle specifiche tecniche associate all'errore
	 */
	private String getCfr() {
		try {
			StrField field = StruttureF24.getStrField(_recordType, _fieldName);
			// Positions in the specification are 1-based, so a 0-based start of 9 is shown as "da
			// posizione 10". charAt(0) fails on an empty record type, and that exception is not
			// caught.
			return "(Rif. Specifiche Tecniche => Record '" + _recordType.charAt(0) +
				"' da posizione " + (field.getInizio() + 1) + " per " + field.getLunghezza() + " bytes)";
		} catch (CtrlSysException e) {}
		return "";
	} //getCfr
	
	/**
	 * Divide la riga per renderla delle dimensioni previste di stampa
	 */
	private String split (String riga) {
		if (riga == null) return "";
		if (riga.trim().length() == 0) return "";
		
		// A line that is exactly 80 characters is taken to be already framed and only gets CRLF
		// added.
		if (riga.length() == 80) return riga + '\r' + '\n';
		
		String righe = "";
		String appo = riga + spaces;
		int idx;
		String fill;

		char ch;

		// Text that starts with '-' is printed as a comment block with "* " and " *" borders, in
		// fixed 78-character chunks without word breaks.
		if (appo.charAt(0)=='-') {

			//CASO COMMENTO

			while (appo.trim().length()>0) {
				appo="* " + appo;
				righe += appo.substring(0,78) + " *" + '\r' + '\n';
				appo = appo.substring(78)+spaces;
			}
			return righe;
		}
		
		String allinea = "    ";
		boolean isFirstLine = true;
		while (appo.trim().length() > 0) {
			if (isFirstLine) {
				appo = "+>" + appo;
				isFirstLine = false;
			} else {
				appo = "|" + allinea + appo;
			}
			//cerca la prima punteggiatura valida per lo split
			idx = 78;
			fill = " ";
			for (int j=idx;j>70;j--) {
				ch = appo.charAt(j);
				if (" :',".indexOf(ch) > -1){
					// The break character stays at the end of the cut line. The fill pads the line
					// so that the "|" border always ends up at column 80: a break at j=75 adds 3
					// spaces.
					idx = j + 1;
					fill = spaces.substring(0,78-j);
					break;
				}
			}
			righe += appo.substring(0,idx) + fill + "|" + '\r' + '\n';
			// Continuation lines are indented by "|" plus four spaces, and leading blanks left
			// over from the break are trimmed.
			appo = appo.substring(idx).trim()+ spaces;
		}
		return righe;
	} //split

}
