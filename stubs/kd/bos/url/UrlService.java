/* Stand-in for the host platform, not the host's code: the server's base URL, from system property domain.contextUrl. */
package kd.bos.url;

public class UrlService {
    public static String getDomainContextUrl() {
        return System.getProperty("domain.contextUrl", "http://localhost:8080/ierp");
    }
}
