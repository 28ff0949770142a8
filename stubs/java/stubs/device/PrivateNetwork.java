package stubs.device;

import java.io.IOException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

/**
 * Not a stand-in: tells whether this process runs inside the private network namespace that
 * stubs/netns.sh makes, where multicast cannot leave the machine. netns.sh names its namespace in
 * STUBS_NETNS; a process elsewhere has another namespace.
 */
public class PrivateNetwork {

	public static boolean isPrivate() {
		String ns = System.getenv("STUBS_NETNS");
		try {
			return ns != null && ns.equals(Files.readSymbolicLink(Path.of("/proc/self/ns/net")).toString());
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Inside the namespace with an interface that MulticastThread binds: up, not loopback, able to
	 * multicast.
	 */
	public static boolean canMulticast() {
		if (!isPrivate())
			return false;
		try {
			for (NetworkInterface iface : Collections.list(NetworkInterface.getNetworkInterfaces()))
				if (iface.isUp() && !iface.isLoopback() && iface.supportsMulticast())
					return true;
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return false;
	}
}
