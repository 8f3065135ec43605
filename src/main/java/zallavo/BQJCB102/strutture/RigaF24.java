package zallavo.BQJCB102.strutture;

/** 
 * Riga generica di una sezione del modello F24.
 * Gli importi sono in centesimi, su 15 cifre.
 */
  
public abstract class RigaF24 {

	private String debito = "000000000000000";
	private String credito = "000000000000000";

	public String getDebito() {
		return debito;
	}

	/**
	 * @param debito importo in centesimi, allineato a 15 cifre con zeri a sinistra
	 */
	public void setDebito(String debito) {
		this.debito = allinea(debito, -15);
	}

	public String getCredito() {
		return credito;
	}

	/**
	 * @param credito importo in centesimi, allineato a 15 cifre con zeri a sinistra
	 */
	public void setCredito(String credito) {
		this.credito = allinea(credito, -15);
	}
	
	/**
	 * Allinea un valore alla lunghezza della colonna. Una lunghezza negativa
	 * indica una colonna numerica: il valore e' completato con zeri a sinistra
	 * e ne sono tenute le cifre piu' a destra; altrimenti e' completato con
	 * spazi a destra e troncato.
	 * 
	 * @param valore valore da allineare
	 * @param lunghezza lunghezza della colonna (negativa se numerica)
	 * @return valore allineato
	 */
	protected static String allinea(String valore, int lunghezza) {
		StringBuffer appo = new StringBuffer();
		if (lunghezza < 0) {
			String cifre = valore.trim();
			for (int i = cifre.length(); i < -lunghezza; i++) appo.append('0');
			appo.append(cifre);
			// Keeps the rightmost -lunghezza characters, so "1234" at -6 gives "001234" and
			// "12345678" at -5 gives "45678". A null valore throws NullPointerException on trim().
			return appo.substring(appo.length() + lunghezza);
		}
		appo.append(valore);
		while (appo.length() < lunghezza) appo.append(' ');
		// Pads with spaces and then cuts, so "AB" at 4 gives "AB  " and "ABCDEF" at 4 gives
		// "ABCD".
		return appo.substring(0, lunghezza);
	} //allinea

	/**
	 * Compone le colonne della riga a lunghezza fissa, come nel record V.
	 * 
	 * @param valori valori delle colonne
	 * @param lunghezze lunghezze delle colonne (negative se numeriche)
	 * @return riga composta
	 */
	protected static String componi(String[] valori, int[] lunghezze) {
		StringBuffer riga = new StringBuffer();
		for (int i = 0; i < lunghezze.length; i++) {
			// valori must have at least as many elements as lunghezze, and none of them null.
			riga.append(allinea(valori[i], lunghezze[i]));
		}
		return riga.toString();
	} //componi

	/**
	 * Scompone una riga composta con componi(); le colonne alfanumeriche
	 * sono restituite senza spazi iniziali e finali.
	 * 
	 * @param riga riga da scomporre
	 * @param lunghezze lunghezze delle colonne (negative se numeriche)
	 * @return valori delle colonne
	 */
	protected static String[] scomponi(String riga, int[] lunghezze) {
		String[] valori = new String[lunghezze.length];
		int inizio = 0;
		for (int i = 0; i < lunghezze.length; i++) {
			int fine = inizio + Math.abs(lunghezze[i]);
			// riga must be at least as long as the sum of the absolute lengths, or substring
			// throws. Numeric columns keep their leading zeros.
			valori[i] = riga.substring(inizio, fine);
			if (lunghezze[i] > 0) valori[i] = valori[i].trim();
			inizio = fine;
		}
		return valori;
	} //scomponi
	
} //RigaF24
