package talvalix.utility;

import java.lang.reflect.Method;

/**
 * Accesso al registro di Windows tramite le funzioni native
 * della classe java.util.prefs.WindowsPreferences del JDK.
 */
public class RegUtil {

    /** Indice del codice di errore nei vettori restituiti */
    public static final int ERROR_CODE = 1;

    /** Indice dell'handle della chiave aperta o creata */
    public static final int NATIVE_HANDLE = 0;

    /** Indice del numero di sottochiavi (RegQueryInfoKey) */
    public static final int SUBKEYS_NUMBER = 0;

    /** Indice del numero di valori (RegQueryInfoKey) */
    public static final int VALUES_NUMBER = 2;

    public static int[] RegOpenKey(int hKey, String subKey, int securityMask) {
        // The mask is boxed because reflective invoke takes objects. The result holds the handle
        // at NATIVE_HANDLE and the error code at ERROR_CODE.
        return toIntArray(invoke("WindowsRegOpenKey", hKey, new Object[] {toBytes(subKey), new Integer(securityMask)}));
    }

    public static int[] RegCreateKeyEx(int hKey, String subKey) {
        return toIntArray(invoke("WindowsRegCreateKeyEx", hKey, new Object[] {toBytes(subKey)}));
    }

    public static String RegQueryValueEx(int hKey, String valueName) {
        byte[] value = (byte[]) invoke("WindowsRegQueryValueEx", hKey, new Object[] {toBytes(valueName)});
        // The last byte is the zero terminator and is left out of the string. Null, from an
        // unreachable call, is passed on as null.
        return value == null ? null : new String(value, 0, value.length - 1);
    }

    public static int RegSetValueEx(int hKey, String valueName, String value) {
        return toInt(invoke("WindowsRegSetValueEx", hKey, new Object[] {toBytes(valueName), toBytes(value)}));
    }

    public static int RegDeleteValue(int hKey, String valueName) {
        return toInt(invoke("WindowsRegDeleteValue", hKey, new Object[] {toBytes(valueName)}));
    }

    public static int RegDeleteKey(int hKey, String subKey) {
        return toInt(invoke("WindowsRegDeleteKey", hKey, new Object[] {toBytes(subKey)}));
    }

    public static int RegCloseKey(int hKey) {
        return toInt(invoke("WindowsRegCloseKey", hKey, new Object[0]));
    }

    public static int[] RegQueryInfoKey(int hKey) {
        return toIntArray(invoke("WindowsRegQueryInfoKey", hKey, new Object[0]));
    }

    /** Stringa terminata da zero, come richiesto dalle funzioni native */
    private static byte[] toBytes(String s) {
        // Bytes use the platform default charset.
        return (s + "\0").getBytes();
    }

    private static int toInt(Object o) {
        // -1 marks a call that could not be made, because invoke then returns null.
        return o == null ? -1 : ((Integer) o).intValue();
    }

    /** Converte il risultato (int[] fino al JDK 8, long[] dal JDK 9); in caso di errore ERROR_CODE vale -1 */
    private static int[] toIntArray(Object o) {
        if (o instanceof int[]) return (int[]) o;
        // Five slots so that every index constant fits. Only ERROR_CODE is set, to -1, and the
        // rest stay 0.
        int[] ret = new int[5];
        ret[ERROR_CODE] = -1;
        if (o instanceof long[]) {
            long[] l = (long[]) o;
            ret = new int[l.length];
            // The cast keeps the low 32 bits, the same value an int handle carries.
            for (int i = 0; i < l.length; ++i) ret[i] = (int) l[i];
        }
        return ret;
    }

    /**
     * Invoca per nome la funzione nativa di WindowsPreferences; l'handle è passato
     * come int (JDK 8) o come long (JDK 9 e successivi).
     * Restituisce null se la funzione non è raggiungibile.
     */
    private static Object invoke(String name, int hKey, Object[] args) {
        try {
            // The class is looked up on every call. Without it, Class.forName throws and the
            // result is null.
            Method[] methods = Class.forName("java.util.prefs.WindowsPreferences").getDeclaredMethods();
            for (int i = 0; i < methods.length; ++i) {
                if (!methods[i].getName().equals(name)) continue;
                Object[] params = new Object[args.length + 1];
                // The handle is widened as unsigned: 0x80000002 (-2147483646) becomes 2147483650L,
                // not a negative long.
                if (methods[i].getParameterTypes()[0] == long.class)
                    params[0] = new Long(hKey & 0xFFFFFFFFL);
                else
                    params[0] = new Integer(hKey);
                System.arraycopy(args, 0, params, 1, args.length);
                // Needed because the native methods are private. If access is refused, the call
                // throws and the result is null.
                methods[i].setAccessible(true);
                return methods[i].invoke(null, params);
            }
        } catch (Throwable t) {
            // Every failure is swallowed. The stack trace is printed only when Context.onDebug is
            // set.
            if (Context.onDebug) t.printStackTrace();
        }
        // Also reached when no method has the given name.
        return null;
    }
}
