package zallavo.BQJCB102.strutture;

import java.util.Vector;

/** 
 * Pagamento di un file F24: un record M e i suoi record V 
 */
  
public class PagamentoF24 {

	/**
	 * Stays null when FileF24 opens the payment from a V record.
	 */
	private String recM = null;
	private Vector recV = new Vector();

	public String getRecM() {
		return recM;
	}

	public void setRecM(String recM) {
		this.recM = recM;
	}

	/**
	 * Aggiunge un record V in coda al pagamento
	 */
	public void addRecV(String rec) {
		recV.addElement(rec);
	}

	/**
	 * @param n progressivo del record V (da 1)
	 */
	public String getRecV(int n) {
		// n starts at 1. Zero or a value past the count throws ArrayIndexOutOfBoundsException.
		return (String) recV.elementAt(n - 1);
	}

	/**
	 * @param n progressivo del record V (da 1)
	 * @param rec nuovo contenuto del record
	 */
	public void setRecV(int n, String rec) {
		recV.setElementAt(rec, n - 1);
	}

	public int getNumRecV() {
		return recV.size();
	}

	/**
	 * Restituisce il tipo di modello del record V indicato (carattere 89)
	 * 
	 * @param n progressivo del record V (da 1)
	 */
	public char getTipoRecordV(int n) {
		// charAt is zero-based, so this reads the 90th character. Shorter records throw
		// StringIndexOutOfBoundsException.
		return getRecV(n).charAt(89);
	}
	
} //PagamentoF24
