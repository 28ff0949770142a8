/*
 * Gives FileInterface callers read, write, copy, list, rename, delete and ownership or mode
 * operations on remote paths over one JSch sftp channel. Most public operations use the same
 * bracket. preTransfer stops any pending idle timer and, if the session or channel is down,
 * connects again through setActive, startSession and createSession. The operation then runs on the
 * shared sftpChannel, and postTransfer starts a fresh TimeoutThread that calls setActive(false)
 * after timeoutSeconds. A failed reconnect surfaces as NoRouteToHostException, or as false or -1
 * in the ownership and permission methods.
 */
package de.evbelor.net.sftp;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.HostKeyRepository;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpATTRS;
import com.jcraft.jsch.SftpException;
import com.jcraft.jsch.SftpProgressMonitor;
import com.jcraft.jsch.UserInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.NoRouteToHostException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * File access over sftp. The connection is opened on demand and closed again after a period without transfers.
 */
public class SftpTransfer implements FileInterface
{

	/**
	 * The constructor assigns host, user and port, so these initial values are always replaced.
	 */
	private String host = "";


	private String user = "root";


	private int port = 36;


	/**
	 * Handed to MyUserInfo in createSession and returned from its getPassphrase.
	 */
	private String passphrase;


	/**
	 * Replaced together with sftpChannel on each connect and set to null together with it in
	 * endSession.
	 */
	private Session session;


	private ChannelSftp sftpChannel;


	/** the host key of the first connection, which each later connection must show again */
	private HostKeyRepository hostKeys;


	private KeyStorageInterface keyStorage;


	/** seconds until this component shuts down if no transaction is added. */
	private int timeoutSeconds = 60;


	private static final boolean DEBUG = false;


	/**
	 * Only stores the settings; no connection is opened until the first operation calls
	 * preTransfer.
	 */
	public SftpTransfer( String host, int port, String user, String passphrase,
			KeyStorageInterface keyStorageInterface ) {
		this.host = host;
		this.port = port;
		this.user = user;
		this.passphrase = passphrase;
		this.keyStorage = keyStorageInterface;
	}

	/**
	 * @return true if a sftp session is connected
	 */
	public boolean sessionIsAlive() {
		// Both fields are null before the first connection and right after endSession.
		if ( session == null || sftpChannel == null )
			return false;

		return ( session.isConnected() && sftpChannel.isConnected() );
	}

	/**
	 * Answers JSch's prompts without asking the user: no password is offered, passphrase and
	 * password prompts are accepted, and messages appear in a Swing dialog.
	 */
	public static class MyUserInfo implements UserInfo
	{


		private String passphrase;

		public MyUserInfo( String passphrase )
		{
			this.passphrase = passphrase;
		}

		public String getPassword() {
			return null;
		}

		public boolean promptYesNo( String str ) {
			// a new host is trusted, a host whose key changed is not
			return !str.startsWith( "WARNING: REMOTE HOST IDENTIFICATION HAS CHANGED!" );
		}


		public String getPassphrase() {
			return passphrase;
		}

		public boolean promptPassphrase( String message ) {
			return true;
		}


		public boolean promptPassword( String message ) {
			return true;
		}

		public void showMessage( String message ) {
			JOptionPane.showMessageDialog( null, message );
		}

	}

	/**
	 * Opens or closes the connection.
	 */
	private synchronized boolean setActive( boolean active ) {
		// Closing always reports true; opening reports whatever startSession returns. The method
		// is synchronized on this instance, so the timeout thread's close is serialised with
		// reconnects made through preTransfer.
		boolean ret;
		if ( active ) {
			ret = startSession();
		} else {
			endSession();
			ret = true;
		}
		return ret;
	}

	private void createSession() throws JSchException, Exception {
		JSch jschIn = new JSch();
		// On the first call hostKeys is null, so JSch's default repository is used and then saved.
		// Later calls install that saved repository in the new JSch instance.
		if ( hostKeys != null )
			jschIn.setHostKeyRepository( hostKeys );
		hostKeys = jschIn.getHostKeyRepository();

		jschIn.addIdentity( "SftpTransfer", this.keyStorage.getPrivateKey().clone(),
				this.keyStorage.getPublicKey().clone(), "passphrase".getBytes() );

		session = jschIn.getSession( user, host, port );
		
		System.out.println("Using ssh component version \'"+session.getClientVersion()+"\'");

		// Must be set before connect(), which consults it for host-key questions and the key
		// passphrase.
		session.setUserInfo( new MyUserInfo( passphrase ) );

		session.connect();


		// After connecting, the cipher settings from JSch's global config are copied into this
		// session, and rekey() forces a new key exchange on the live connection.
		Hashtable<String, String> props = new Hashtable<String, String>();
		props.put( "cipher.s2c", JSch.getConfig( "cipher.s2c" ) );
		props.put( "cipher.c2s", JSch.getConfig( "cipher.c2s" ) );
		session.setConfig( props );

		session.rekey();
	}

	/**
	 * Every failure is only printed, and false is returned, which the callers of preTransfer turn
	 * into NoRouteToHostException or false.
	 */
	private boolean startSession() {

		try {
			createSession();
			sftpChannel = (ChannelSftp)session.openChannel( "sftp" );
			sftpChannel.connect();
			return true;
		} catch ( JSchException jschEx ) {
			System.err.println( jschEx.getLocalizedMessage() );
		} catch ( Exception e ) {
			System.err.println( e.getLocalizedMessage() );
		}

		return false;
	}

	public void closeConnection() {
		endSession();
	}

	/**
	 * The fields are cleared before anything is disconnected, so sessionIsAlive reports false at
	 * once. stopTimeout cancels any pending idle close.
	 */
	private void endSession() {
		Session oldSession = session;

		session = null;

		ChannelSftp oldChannel = sftpChannel;
		sftpChannel = null;

		stopTimeout();

		if ( oldSession != null ) {
			oldSession.disconnect();
			oldSession = null;
		}
		if ( oldChannel != null )
			oldChannel.disconnect();

	}

	/**
	 * Reads the whole remote file into memory and returns it as a ByteArrayInputStream, so the
	 * returned stream no longer depends on the channel. An sftp error, such as a missing file,
	 * gives null.
	 */
	public InputStream readFromFile( String file, boolean printError ) throws NoRouteToHostException {
		try {
			if ( !preTransfer() )
				throw new NoRouteToHostException( "Lost connection to evbeLor" );

			// download sftp file

			InputStream is = sftpChannel.get( file );
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			// now read data through is and write to baos.
			int read;
			byte[] buf = new byte[1024];

			try {
				while ( ( read = is.read( buf, 0, buf.length ) ) != -1 ) {
					baos.write( buf, 0, read );
				}
			} catch ( IOException e ) {
				e.printStackTrace();
				// A read failure leaves without postTransfer, so no idle timer is armed
				// afterwards.
				throw new NoRouteToHostException( "Lost connection to evbeLor" );
			} finally {
				try {
					is.close();
				} catch ( IOException e ) {
				}
			}

			postTransfer();

			return new ByteArrayInputStream( baos.toByteArray() );
		} catch ( SftpException ex ) {
			if ( printError ) {
				// For "a/b/c.txt" slash is 3 and the message names "c.txt"; a name without '/' is
				// printed whole.
				int slash = file.lastIndexOf( '/' );
				System.out.println( "File not found: " + ( ( slash >= 0 ) ? file.substring( slash + 1 ) : file )
						+ " path: " + file );
			}
		}

		return null;
	}

	public void writeToFile( String file, byte[] data ) throws NoRouteToHostException {
		try {
			if ( !preTransfer() )
				throw new NoRouteToHostException( "Lost connection to evbeLor" );

			// The path must contain '/'. Otherwise lastIndexOf returns -1 and substring throws
			// StringIndexOutOfBoundsException.
			String dir = file.substring( 0, file.lastIndexOf( "/" ) );
			// testConnection is false because preTransfer has already run here.
			mkdirs( dir, false );
			sftpChannel.put( new ByteArrayInputStream( data ), file );
			postTransfer();
		} catch ( SftpException ex ) {
			// Any sftp error, including a failed put, is reported as NoRouteToHostException.
			ex.printStackTrace();
			throw new NoRouteToHostException( "Lost connection to evbeLor" );
		}
	}

	public boolean copy( String src, OutputStream dst ) throws NoRouteToHostException {
		return copy( src, dst, null );
	}

	/**
	 * Streams the remote file into dst. An sftp error is printed and gives false, and in that case
	 * no idle timer is armed.
	 */
	public boolean copy( String src, OutputStream dst, final FiProgressMonitor monitor ) throws NoRouteToHostException {
		boolean ret = false;
		try {
			if ( !preTransfer() )
				throw new NoRouteToHostException( "Lost connection to evbeLor" );

			if ( monitor != null ) {
				// The adapter forwards JSch's progress calls. The boolean from count goes back to
				// JSch, which cancels the transfer when it is false.
				sftpChannel.get( src, dst, new SftpProgressMonitor()
				{

					public void init( int op, String src, String dest, long max ) {
						if ( monitor != null )
							monitor.init( op, src, dest, max );
					}

					public void end() {
						if ( monitor != null )
							monitor.end();
					}

					public boolean count( long count ) {
						return monitor.count( count );
					}
				} );
			} else
				sftpChannel.get( src, dst );
			postTransfer();
			ret = true;
		} catch ( SftpException ex ) {
			System.out.println( "File not found: " + src + " (Using default values)" );
		}
		return ret;
	}

	public void mkdirs( String dir ) throws NoRouteToHostException {
		mkdirs( dir, true );
	}

	/**
	 * Walks down from the root and creates each missing component.
	 */
	public void mkdirs( String dir, boolean testConnection ) throws NoRouteToHostException {
		if ( testConnection && !preTransfer() )
			throw new NoRouteToHostException( "Lost connection to evbeLor" );

		// For "data/a/b" the parts are data, a and b; each is entered, or created and then entered
		// when cd fails. A leading slash yields an empty first part.
		String[] dirs = dir.split( "/" );

		// make sure at root ...
		try {
			sftpChannel.cd( "/" );
		} catch ( SftpException ex ) {
			System.out.println( "can't cd  to /" );
		}

		for ( int i = 0; i < dirs.length; i++ ) {
			try {
				sftpChannel.cd( dirs[i] );
			} catch ( SftpException e ) {
				try {
					// Failures are ignored, so this method reports nothing when a component cannot
					// be created.
					sftpChannel.mkdir( dirs[i] );
					sftpChannel.cd( dirs[i] );
				} catch ( SftpException ex ) {
				}
			}
		}
		try {
			// Returns to the root, so later relative paths resolve from "/".
			sftpChannel.cd( "/" );
		} catch ( SftpException ex ) {
		}
		// Arms the timer only when this call ran its own preTransfer.
		if ( testConnection )
			postTransfer();
	}

	public boolean copy( InputStream src, String dst ) throws NoRouteToHostException {
		return copy( src, dst, null );
	}

	public boolean copy( InputStream src, String dst, final FiProgressMonitor monitor ) throws NoRouteToHostException {
		boolean ret = false;
		// upload sftp file

		if ( preTransfer() ) {
			// Unlike writeToFile, a destination without '/' is accepted; no directory is created
			// for it then.
			if ( dst.contains( "/" ) ) {
				String dir = dst.substring( 0, dst.lastIndexOf( "/" ) );
				mkdirs( dir, false );
			}

			try {
				if ( monitor != null ) {
					sftpChannel.put( src, dst, new SftpProgressMonitor()
					{

						public void init( int op, String src, String dest, long max ) {
							monitor.init( op, src, dest, max );
						}

						public void end() {
							monitor.end();
						}

						public boolean count( long count ) {
							return monitor.count( count );
						}
					} );
				} else
					sftpChannel.put( src, dst );
				ret = true;
			} catch ( SftpException ex ) {
				System.out.println( "cant write file: " + dst + " (" + ex.getMessage() + ")" );
			}

			// Runs whether or not the upload succeeded, so the idle timer is armed in both cases.
			postTransfer();
			return ret;
		} else {
			throw new NoRouteToHostException( "Lost connection to evbeLor" );
		}
	}

	/**
	 * Returns the modification time from stat as the server reports it, or -1 when stat fails, for
	 * example on a missing path.
	 */
	public int getModificationTime( String path ) throws NoRouteToHostException {
		if ( preTransfer() ) {
			try {
				SftpATTRS attr = sftpChannel.stat( path );
				postTransfer();
				return attr.getMTime();
			} catch ( SftpException e ) {
				postTransfer();
				return -1;
			}
		}
		throw new NoRouteToHostException( "Lost connection to evbeLor" );
	}

	public boolean fileExists( String path ) throws NoRouteToHostException {
		if ( preTransfer() ) {
			try {
				// A missing path makes ls throw, and that is answered as false.
				boolean exists = sftpChannel.ls( path ).size() > 0;
				postTransfer();
				return exists;
			} catch ( SftpException e ) {
				postTransfer();
				return false;
			}
		}
		throw new NoRouteToHostException( "Lost connection to evbeLor" );
	}

	/**
	 * deletes all files in directory and subfolder
	 */
	private void removeFilesInDir( String path ) throws NoRouteToHostException {
		// Works depth first. Files go first, then each subdirectory is emptied and removed. Every
		// remove call runs its own connection bracket.
		for ( String file : getFileList( path ) )
			remove( file );

		for ( String dir : getDirectoryList( path ) ) {
			removeFilesInDir( dir );
			remove( dir );
		}
	}

	public boolean remove( String path ) throws NoRouteToHostException {
		if ( preTransfer() ) {
			try {
				// lstat is used, so a symbolic link to a directory is removed as a link and is not
				// descended into.
				if ( sftpChannel.lstat( path ).isDir() ) {
					// delete all files in dir ...
					removeFilesInDir( path );
					// ... afterwards remove the folder
					sftpChannel.rmdir( path );
				} else
					sftpChannel.rm( path );

				postTransfer();
				return true;

			} catch ( SftpException e ) {
				postTransfer();
				return false;
			}
		}
		throw new NoRouteToHostException( "Lost connection to evbeLor" );
	}

	/**
	 * Returns false when oldpath is missing, or when newpath exists and overwrite is false. A full
	 * call runs up to four connection brackets: two existence checks, an optional remove and the
	 * rename itself.
	 */
	public boolean rename( String oldpath, String newpath, boolean overwrite ) throws NoRouteToHostException {
		if ( !fileExists( oldpath ) ) {
			System.out.println( "skipping non-existant file" + oldpath );

			return false;
		}

		if ( fileExists( newpath ) ) {
			if ( ! overwrite )
				return false;
			else {
				System.err.println( "removing " + newpath + " to overwrite it" );
				remove( newpath );
			}
		}

		if ( preTransfer() ) {
			// make sure targetDir exists
			String dir = newpath.substring( 0, newpath.lastIndexOf( "/" ) );
			mkdirs( dir, false );

			try {
				sftpChannel.rename( oldpath, newpath );
				postTransfer();
				return true;
			} catch ( SftpException e ) {
				e.printStackTrace();
			}
			postTransfer();
			return false;
		}
		throw new NoRouteToHostException( "Lost connection to evbeLor" );
	}

	/**
	 * Returns full paths of the directory's entries. A path that is not a directory gives an empty
	 * array.
	 */
	public String[] getEntryList( String directory ) throws NoRouteToHostException {
		ArrayList<String> al = new ArrayList<String>();

		if ( preTransfer() ) {
			try {
				if ( sftpChannel.lstat( directory ).isDir() ) {
					// add all files to list that are in the folder!
					if ( !directory.endsWith( "/" ) )
						directory += "/";

					@SuppressWarnings ( "unchecked" )
					Vector<ChannelSftp.LsEntry> v = sftpChannel.ls( directory );

					for ( ChannelSftp.LsEntry e : v ) {
						// Skips every name ending in '.', which removes "." and ".." and also any
						// other name ending with a dot.
						if ( !e.getFilename().endsWith( "." ) && !e.getFilename().endsWith( ".." ) )
							al.add( directory + e.getFilename() );
					}
				}

			} catch ( SftpException e ) {
				e.printStackTrace();
			}
			postTransfer();
			return al.toArray( new String[al.size()] );

		} else
			throw new NoRouteToHostException( "Lost connection to evbeLor" );
	}

	/**
	 * Keeps only entries that are not directories, so "." and ".." drop out. An sftp error
	 * silently gives an empty array.
	 */
	public String[] getFileList( String directory ) throws NoRouteToHostException {
		ArrayList<String> al = new ArrayList<String>();

		if ( preTransfer() ) {
			// add all files to list that are in the folder!
			if ( !directory.endsWith( "/" ) )
				directory += "/";

			try {
				@SuppressWarnings ( "unchecked" )
				Vector<ChannelSftp.LsEntry> v = sftpChannel.ls( directory );

				for ( ChannelSftp.LsEntry e : v ) {
					if ( !e.getAttrs().isDir() )
						al.add( directory + e.getFilename() );
				}

			} catch ( SftpException e ) {

			}
			postTransfer();
			return al.toArray( new String[al.size()] );

		} else {
			throw new NoRouteToHostException( "Lost connection to evbeLor" );
		}
	}


	public String[] getDirectoryList( String directory ) throws NoRouteToHostException {
		String[] ret = new String[0];

		if ( preTransfer() ) {
			try {
				if ( !directory.endsWith( "/" ) )
					directory += "/";

				@SuppressWarnings ( "unchecked" )
				Vector<ChannelSftp.LsEntry> v = sftpChannel.ls( directory );

				ArrayList<String> al = new ArrayList<String>();

				for ( ChannelSftp.LsEntry e : v ) {
					// Keeps only directories, minus "." and "..". An sftp error is printed and
					// gives an empty array.
					if ( e.getAttrs().isDir() )
						if ( !e.getFilename().endsWith( "." ) && !e.getFilename().endsWith( ".." ) ) {
							al.add( directory + e.getFilename() );
						}
				}

				ret = new String[al.size()];
				ret = al.toArray( ret );

			} catch ( SftpException e ) {
				e.printStackTrace();
			}
			postTransfer();
			return ret;

		} else {
			throw new NoRouteToHostException( "Lost connection to evbeLor" );
		}
	}

	/**
	 * A value of -1 leaves that setting unchanged, so all four set to -1 returns true without
	 * connecting. With fileMode 0644 and dirMode 0755, files get 0644 and directories get 0755.
	 */
	public boolean setGrpAndOwn( String path, int grp, int own, int fileMode, int dirMode, boolean recursive ) {
		if ( grp == -1 && own == -1 && fileMode == -1 && dirMode == -1 )
			return true;
		if ( !preTransfer() )
			return false;
		// The idle timer is armed before the work starts rather than after it.
		postTransfer();
	
		try {
			
			if ( grp != -1 )
				sftpChannel.chgrp( grp, path );
			if ( own != -1 )
				sftpChannel.chown( own, path );
			
			SftpATTRS attrs = sftpChannel.lstat(path);
			
			if ( attrs.isDir()) {
				if(dirMode != -1)
					sftpChannel.chmod( dirMode, path );		
			} else {
				if(fileMode != -1)
					sftpChannel.chmod( fileMode, path );
			}

			// Each subdirectory and file is handled by a recursive call. A listing failure inside
			// the recursion returns false.
			if ( recursive && attrs.isDir() ) {
				for ( String dir : getDirectoryList( path ) )
					setGrpAndOwn( dir, grp, own, fileMode, dirMode, recursive );
				for ( String dir : getFileList( path ) )
					setGrpAndOwn( dir, grp, own, fileMode, dirMode, recursive );
			}
		} catch ( SftpException e ) {
			return false;
		} catch ( NoRouteToHostException e ) {
			return false;
		}
		return true;
	}

	public boolean setGrpAndOwn( String path, int grp, int own, int mode, boolean recursive )
	{
		// Applies one mode to files and directories alike.
		return setGrpAndOwn( path, grp, own, mode, mode, recursive );
	}

	public boolean setMode( String path, int mode ) {
		if ( !preTransfer() )
			return false;
		postTransfer();
		try {
			sftpChannel.chmod( mode, path );
		} catch ( SftpException e ) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	public int getGrp( String path ) {
		if ( !preTransfer() )
			return -1;
		postTransfer();
		try {
			// -1 stands for both a failed connection and an sftp error.
			return sftpChannel.lstat( path ).getGId();
		} catch ( SftpException e ) {
			return -1;
		}
	}

	public int getPermissions( String path ) {
		if ( !preTransfer() )
			return -1;
		postTransfer();
		try {
			return sftpChannel.lstat( path ).getPermissions();
		} catch ( SftpException e ) {
			return -1;
		}
	}

	public int getOwn( String path ) {
		if ( !preTransfer() )
			return -1;
		postTransfer();
		try {
			return sftpChannel.lstat( path ).getUId();
		} catch ( SftpException e ) {
			return -1;
		}
	}

	/**
	 * Checks if connection is active. If not tries establish one.
	 * 
	 * @return false if no connection could be established
	 */
	private boolean preTransfer() {
		// The timer is stopped first, so an idle close cannot fire during the operation that
		// follows.
		stopTimeout();
		if ( !sessionIsAlive() )
			return setActive( true );
		return true;
	}

	private void postTransfer() {
		startTimeout();
	}

	private Thread timeoutThread = null;

	/**
	 * A one-shot timer: 60 seconds become a sleep of 60000 ms. An interrupt during the sleep ends
	 * the thread without closing anything.
	 */
	class TimeoutThread extends Thread
	{
		public void run() {
			try {
				Thread.sleep( timeoutSeconds * 1000 );
				
				if ( !this.isInterrupted() )
					setActive( false );
			} catch ( InterruptedException e ) {
			}
		}
	}

	private void stopTimeout() {
		// The thread is interrupted but not joined; dropping the reference is what lets
		// startTimeout keep a single current timer.
		if ( this.timeoutThread != null && this.timeoutThread.isAlive() )
			this.timeoutThread.interrupt();
		this.timeoutThread = null;
	}

	private void startTimeout() {
		stopTimeout();
		this.timeoutThread = new TimeoutThread();
		this.timeoutThread.start();
	}

	/**
	 * Checks the connection and opens one if none is active.
	 */
	public boolean testConnection() {
		// No timer is armed here, so a connection opened by this call stays open until a later
		// operation's postTransfer schedules a close or closeConnection is called.
		return preTransfer();
	}
}
