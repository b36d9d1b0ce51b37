/* Stand-in (stubs/) for the FTP server the app uploads pictures to: Apache FtpServer on this
 * machine, one user (the app's configured name and password) writing into the folder whose files
 * ApiServer serves over HTTP. */
package stubserver;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.File;
import java.util.Collections;

public class FtpStub {

    private final FtpServer mServer;
    private final FtpServerFactory mFactory;
    private final BaseUser mUser = new BaseUser();

    public FtpStub(String host, int port, String userName, String password, File root) throws FtpException {
        mFactory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress(host);
        listener.setPort(port);
        mFactory.addListener("default", listener.createListener());
        mUser.setName(userName);
        mUser.setPassword(password);
        mUser.setHomeDirectory(root.getAbsolutePath());
        mUser.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
        mFactory.getUserManager().save(mUser);
        mServer = mFactory.createServer();
    }

    /** A full or refusing server: while set, every file sent is refused (550) and nothing is stored. */
    public void refuseUploads(boolean refuse) throws FtpException {
        mUser.setAuthorities(refuse ? Collections.<Authority>emptyList()
                : Collections.<Authority>singletonList(new WritePermission()));
        mFactory.getUserManager().save(mUser);
    }

    public void start() throws FtpException {
        mServer.start();
    }
}
