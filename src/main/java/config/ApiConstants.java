package config;

public final class ApiConstants {
    /**
     * The backend base-URL setting: the system property "selverex.backend.url" when set (the stand-in server
     * sets it), else this machine. Every backend URL of the app is built from it.
     */
    public static final String BASE_URL = System.getProperty("selverex.backend.url", "http://127.0.0.1:8080/");
}
