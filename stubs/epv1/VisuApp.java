/**
 * Stands in for VisuApp of the bundled epV1-0.3.17.jar, the applet EvbeLor1Loader starts in its
 * MODE_VISU (see V1Applet).
 */
@SuppressWarnings("removal")
public class VisuApp extends stubs.epv1.V1Applet {
}
