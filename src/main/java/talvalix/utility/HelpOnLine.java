package talvalix.utility;

import java.awt.Desktop;
import java.io.File;

/**
 * Visualizzazione dei documenti con il programma predefinito del desktop.
 */
public class HelpOnLine {

    /**
     * Apre il documento con il visualizzatore del desktop;
     * se non è possibile ne stampa il motivo.
     *
     * @param path percorso del documento
     */
    public static void showDocument(String path) {
        try {
            // Desktop.getDesktop() throws on headless or unsupported platforms. That error, and a
            // missing file, are only printed and never passed on.
            Desktop.getDesktop().open(new File(path));
        } catch (Exception e) {
            System.out.println("Impossibile aprire il documento '" + path + "': " + e);
        }
    }
}
