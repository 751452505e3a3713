/*
 * Runs one shared local prediction service process and talks to it over XML-RPC on the loopback
 * address. getService creates the singleton lazily. Its constructor first tries the port saved in
 * the .port file and reuses the running service if that port answers a ping. Otherwise it takes a
 * free port, records it and launches the platform executable with that port. predict sends strings
 * and splits the comma-separated reply, restarting the service when it stops answering. close asks
 * the service to stop and kills it if the log never shows the stop signal.
 */
package com.hcl.appscan.ifa.nlp.model.Trace;

import com.ibm.appscan.common.CommonCore;
import com.ibm.appscan.common.utils.ProcessRunner;
import com.ibm.appscan.common.utils.SystemUtil;
import com.ibm.appscan.ifa.common.IfaException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.net.MalformedURLException;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.Scanner;

import org.apache.commons.io.FileUtils;
import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;

public class IfaJavaService {

    public static final String TIMEOUT_SYS_PROPERTY = "IFA_JAVA_TIMEOUT_DURATION_MIN";
    public static final String DETACHED_PROPERTY    = "KEEP_IFA_JAVA_SERVICE";

    /**
     * Read once at class load. When set, the service is launched with -d and close leaves it
     * running.
     */
    private static final boolean IS_DETACHED  = SystemUtil.defaultFalseProperty(DETACHED_PROPERTY);

    public static final String LOG_NAME = "IfaJavaService.log";

    private Process             m_process;
    private XmlRpcClient        m_client  = new XmlRpcClient();

    private static Optional<IfaJavaService> s_instance = Optional.empty();

    private static final String  s_root_dir = CommonCore.getDirectoryLocator().getProductRoot();
    private static final String    s_ml_dir = CommonCore.getDirectoryLocator().getMl() + "ifa/";

    private static final String        s_ip = "127.0.0.1";

    private static final String    s_winExt = ".exe";
    private static final String    s_lnxExt = ".bin";

    private static final String s_service_name = "IfaJavaService";
    /**
     * Written only by setPort, so it holds the last port the client was pointed at.
     */
    private static String s_port;

    static public File getLogFile() {
        return new File(s_ml_dir, LOG_NAME);
    }

    /**
     * Also used by predict as the number of service restarts it allows.
     */
    private int m_timeout_after_n_min = parseTimeout(System.getProperty(TIMEOUT_SYS_PROPERTY));

    static public IfaJavaService getService() throws Exception {
        if (!s_instance.isPresent()) {
            s_instance = Optional.of(new IfaJavaService());
        }

        return s_instance.get();
    }

    /**
     * Falls back to 1 for a missing, non-numeric or below-one value: "0" or "abc" give 1, and "5"
     * gives 5.
     */
    static int parseTimeout(String timeoutStr) {
        if (timeoutStr == null) {
            return 1;
        }

        int i = 1;
        try {
            i = Integer.parseInt(timeoutStr);
        } catch (Exception e) {
            return 1;
        }

        if (i < 1) {
            return 1;
        }

        return i;
    }

    private IfaJavaService() throws Exception {
        File portFile = new File(s_ml_dir + ".port");

        String ext = "";
        if (System.getProperty("os.name").toLowerCase().contains("windows")) {
            ext = s_winExt;
        } else {
            ext = s_lnxExt;
        }

        // reuse an already running service if the stored port answers
        try(
			Scanner scanner = new Scanner(portFile);
		) {
            // An empty file or non-integer content throws NoSuchElementException, which is
            // swallowed so that a new service is started. ping(0,0) makes a single attempt with no
            // wait.
            setPort(scanner.nextInt());
            if (ping(0,0)) {
                return;
            }
        } catch(FileNotFoundException | NoSuchElementException e) {} 

        try(
			ServerSocket sock = new ServerSocket(0);
		) {
            // Binding port 0 lets the OS pick a free port; the socket is closed again before the
            // service binds it.
            setPort(sock.getLocalPort());
        }

        try (
			FileWriter portFileWriter = new FileWriter(portFile, false);
		) {
            // Persisting the port lets a later process find and reuse this service.
            portFileWriter.write(s_port);
        }

        ProcessRunner runner;
        if(IS_DETACHED) {
            runner = new ProcessRunner(new String[] { s_ml_dir + s_service_name + ext, s_port, "-d" });
        } else {
            runner = new ProcessRunner(new String[] { s_ml_dir + s_service_name + ext, s_port });
        }
        runner.setDirectory(new File(s_root_dir));
        runner.environment().put("APPSCAN_INSTALL_DIR", s_root_dir);

        m_process = runner.startAsync();
    }

    /**
     * Does nothing when detached. Otherwise it stops whichever instance the singleton holds and
     * clears it.
     */
    public void close() throws Exception {
        if(IS_DETACHED) {
            return;
        }

        if (s_instance.isPresent()) {
            // A service started moments ago may not listen yet; wait for it as predict does.
            s_instance.get().ping(60, 1000);
            s_instance.get().m_client.execute("stop_server", new ArrayList<Object>());
            String log = FileUtils.readFileToString(getLogFile(), Charset.defaultCharset());
            // If the stop message is still absent after ten more seconds, the process is killed by
            // image name, which ends every running copy with that name.
            if (!log.contains("got stop signal")) {
                try {
                    Thread.sleep(10_000);

                    log = FileUtils.readFileToString(getLogFile(), Charset.defaultCharset());
                    if (!log.contains("got stop signal")) {
                        if (System.getProperty("os.name").toLowerCase().contains("win")) {
                            Runtime.getRuntime().exec("TASKKILL /T /F /IM " + s_service_name + s_winExt);
                        } else {
                            Runtime.getRuntime().exec("killall " + s_service_name + s_lnxExt);
                        }
                
                        FileWriter writeServiceLog = new FileWriter(getLogFile(), true);
                        writeServiceLog.write("Service did not shutdown on time. Manually terminating.");
                        writeServiceLog.close();
                    }

                } catch (InterruptedException e) {}
            }
            s_instance = Optional.empty();
        }
    }

    public String[] predict(List<String> strings) throws Exception {
        ArrayList<List<String>> parameters = new ArrayList<List<String>>();
        parameters.add(strings);

        // Each restart spends one retry. With the default of 1, one restart is tried, and the next
        // failure raises IfaException.
        int n_retries = m_timeout_after_n_min;
        while (true) {
            try {
                // Goes through getService rather than this object, so after a restart the call
                // reaches the new singleton.
                String result = (String) getService().m_client.execute("predict", parameters);
                return result.split(",");
            } catch (XmlRpcException e) {
                // If a ping succeeds within about a minute (60 retries, one second apart), the
                // predict call is repeated without spending a retry.
                if(!getService().ping(60,1000)){
                    if (n_retries > 0) {
                        // What is left of the service is stopped, which fails when it is gone, and the
                        // instance is cleared, so the next call starts or reconnects to a service.
                        try {
                            close();
                        } catch (XmlRpcException e1) {}
                        s_instance = Optional.empty();
                        n_retries--;
                    } else {
                        throw new IfaException("Failed to reach ifa server -> " + e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Makes one attempt plus n_retries more, sleeping n_ms between them; interruptions during the
     * sleep are ignored.
     */
    private boolean ping(int n_retries, int n_ms){
        while(true){
            try {
                m_client.execute("ping", new ArrayList<Object>());
                return true;
            } catch (XmlRpcException e) {
                if(n_retries > 0){
                    n_retries--;
                    try {Thread.sleep(n_ms);} catch (InterruptedException e1) {}
                } else {
                    return false;
                }
            }
        }
    }

    /**
     * Builds the server URL from the loopback address and the given port, and stores the port as
     * text for the launch command and the port file.
     */
    private void setPort(int p) {
        XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
        try {
            config.setServerURL(new URL("http", s_ip, p, "", null));
        } catch (MalformedURLException e) {}
        m_client.setConfig(config);
        s_port = Integer.toString(p);
    }
}
