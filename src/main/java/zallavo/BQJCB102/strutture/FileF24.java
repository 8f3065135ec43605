package zallavo.BQJCB102.strutture;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

import talvalix.BQJAA000.models.CtrlSysException;
import talvalix.BQJAA000.models.StruttureF24;

/** 
 * File F24: record A, pagamenti (record M con i suoi record V) e record Z 
 */
  
public class FileF24 {

	private String recA = null;
	private String recZ = null;
	private Vector pagamenti = new Vector();

	/**
	 * Costruttore di un file vuoto
	 */
	public FileF24() {
	} //FileF24

	/**
	 * Costruttore che legge i record dal file indicato (righe terminate da CRLF).
	 * Il record A puo' stare solo in prima riga e il record Z solo in ultima;
	 * ogni record M apre un nuovo pagamento e i record V sono aggiunti al
	 * pagamento corrente.
	 * 
	 * @param fileName nome del file da leggere
	 * @throws CtrlSysException in caso di errore di lettura o di record non previsto
	 */
	public FileF24(String fileName) throws CtrlSysException {
		// The whole file is read first, so the last-line test for record Z knows the line count.
		Vector righe = new Vector();
		BufferedReader in = null;
		try {
			in = new BufferedReader(new FileReader(fileName));
			String riga = null;
			while ((riga = in.readLine()) != null) righe.addElement(riga);
		} catch (IOException e) {
			throw new CtrlSysException("Errore durante la lettura del file '" + fileName + "': " + e.getMessage());
		} finally {
			// Close errors are ignored so that they never hide the read result.
			try { if (in != null) in.close(); } catch (IOException e) {}
		}
		
		PagamentoF24 pagamento = null;
		for (int i = 0; i < righe.size(); i++) {
			String riga = (String) righe.elementAt(i);
			// An empty line gets type ' ', which ends in the exception below.
			char tipo = riga.length() > 0 ? riga.charAt(0) : ' ';
			// An 'A' after the first line, or a 'Z' before the last, falls through to the
			// exception. A single-line file with a 'Z' is accepted.
			if (tipo == 'A' && i == 0) {
				recA = riga;
			} else if (tipo == 'Z' && i == righe.size() - 1) {
				recZ = riga;
			} else if (tipo == 'M') {
				pagamento = new PagamentoF24();
				// The new payment becomes the current one, and later V records attach to it.
				pagamento.setRecM(riga);
				addPagamento(pagamento);
			} else if (tipo == 'V') {
				// un record V senza record M precedente apre un pagamento senza record M
				if (pagamento == null) {
					pagamento = new PagamentoF24();
					addPagamento(pagamento);
				}
				pagamento.addRecV(riga);
			} else {
				throw new CtrlSysException("Record di tipo '" + tipo + "' non previsto alla riga " + (i + 1) + " del file '" + fileName + "'.");
			}
		}
	} //FileF24

	public String getRecA() {
		return recA;
	}

	public void setRecA(String recA) {
		this.recA = recA;
	}

	public String getRecZ() {
		return recZ;
	}

	public void setRecZ(String recZ) {
		this.recZ = recZ;
	}

	public void addPagamento(PagamentoF24 pagamento) {
		pagamenti.addElement(pagamento);
	}

	/**
	 * @param n progressivo del pagamento (da 1)
	 */
	public PagamentoF24 getPagamento(int n) {
		// n starts at 1. Zero or a value past the count throws ArrayIndexOutOfBoundsException.
		return (PagamentoF24) pagamenti.elementAt(n - 1);
	}

	public int getNumeroPagamenti() {
		return pagamenti.size();
	}

	/**
	 * Restituisce il flag di origine letto dal record A
	 * (' ' se il record A manca o il campo non e' definito).
	 */
	public char getFlagOrigine() {
		if (recA == null) return ' ';
		try {
			// The field start from layout "AC" is used directly as the charAt index.
			return recA.charAt(StruttureF24.getStrField("AC", "FLAG_ORIGINE").getInizio());
		} catch (CtrlSysException e) {
			// An undefined field yields ' ', the same as a missing record A.
			return ' ';
		}
	} //getFlagOrigine
	
} //FileF24
