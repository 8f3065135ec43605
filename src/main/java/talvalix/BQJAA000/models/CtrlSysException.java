package talvalix.BQJAA000.models;

/**
 * Eccezione di controllo sollevata durante la costruzione, la lettura
 * o la verifica di un file F24.
 */
public class CtrlSysException extends Exception {
	/**
	 * A fixed serial version keeps serialized instances compatible across builds of this class.
	 */
	private static final long serialVersionUID = 2315402180736351905L;

	/**
	 * @param messaggio descrizione dell'errore
	 */
	public CtrlSysException(String messaggio) {
		super(messaggio);
	}
}
