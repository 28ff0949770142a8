/**
 * Stands in for BMXEditA of the bundled epV1-0.3.17.jar, the applet EvbeLor1Loader starts in its
 * MODE_JOBS (see V1Applet).
 */
@SuppressWarnings("removal")
public class BMXEditA extends stubs.epv1.V1Applet {
}
