/**
 * Stands in for VEditApp of the bundled epV1-0.3.17.jar, the applet EvbeLor1Loader starts in its
 * MODE_EDITOR (see V1Applet).
 */
@SuppressWarnings("removal")
public class VEditApp extends stubs.epv1.V1Applet {
}
