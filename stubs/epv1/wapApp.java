/**
 * Stands in for wapApp of the bundled epV1-0.3.17.jar, the applet EvbeLor1Loader starts in its
 * MODE_WAP (see V1Applet).
 */
@SuppressWarnings("removal")
public class wapApp extends stubs.epv1.V1Applet {
}
