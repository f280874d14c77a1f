/*
 * Runs shell commands in child processes started through ProcessBuilder, with stderr merged into
 * stdout. The static runCommandOnce path starts a fresh "su" or "sh" process for each call, writes
 * the commands and an exit line to its stdin, drains its output and returns the exit code. The
 * singleton path instead keeps one long-lived "sh" process, opened when the instance is first
 * built; releaseInstance sends that shell an exit line and closes its streams.
 */
package com.cyvelor.common.commonutils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ShellCommand {

    /**
     * Created lazily and holds the long-lived shell's streams between getInstance and
     * releaseInstance.
     */
    private static ShellCommand mShellCommand;
    private DataOutputStream mNonRootDataOutputStream;
    private DataInputStream mNonRootDataInputStream;
    /**
     * Root streams are sent exit and closed only when non-null; createShellInstances starts just
     * the non-root shell.
     */
    private DataOutputStream mRootDataOutputStream;
    private DataInputStream mRootDataInputStream;

    /**
     * The first call creates the instance and starts a new sh process; later calls return the same
     * object.
     */
    public static ShellCommand getInstance() {
        if (mShellCommand == null) {
            mShellCommand = new ShellCommand();
        }
        return mShellCommand;
    }

    public static void releaseInstance() {
        // Goes through getInstance, so calling this before any instance exists starts a shell only
        // to exit it right away. The instance stays in mShellCommand after release.
        ShellCommand shellCommand = getInstance();
        shellCommand.releaseShell();
    }

    private void releaseShell() {
        try {
            // The exit line is written before the streams close so the shell ends on its own; any
            // exception skips the remaining closes and is only printed.
            mNonRootDataOutputStream.writeBytes("exit\n");
            mNonRootDataOutputStream.flush();
            mNonRootDataOutputStream.close();
            mNonRootDataInputStream.close();

            if (mRootDataOutputStream != null) {
                mRootDataOutputStream.writeBytes("exit\n");
                mRootDataOutputStream.flush();
                mRootDataOutputStream.close();
                mRootDataInputStream.close();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ShellCommand() {
        createShellInstances();
    }

    private void createShellInstances() {
        createNonRootShellInstance();
    }

    private void createNonRootShellInstance() {
        try {
            // Closes the streams of an earlier shell before replacing them, so a repeat call does
            // not keep two sets open.
            if (mNonRootDataOutputStream != null) {
                mNonRootDataOutputStream.close();
            }
            if (mNonRootDataInputStream != null) {
                mNonRootDataInputStream.close();
            }
            ProcessBuilder processBuilder = new ProcessBuilder()
                    .command("sh")
                    .redirectErrorStream(true);
            final Process process = processBuilder.start();
            mNonRootDataOutputStream = new DataOutputStream(process.getOutputStream());
            mNonRootDataInputStream = new DataInputStream(process.getInputStream());
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    public enum UserTypeForRunCommandInShell {
        ROOT,
        NONROOT,
    }

    public static int runShellCommandsUnderRoot(String ... commands) {
        return runCommandOnce(UserTypeForRunCommandInShell.ROOT, commands);
    }

    public static int runShellCommandsUnderNonRoot(String ... commands) {
        return runCommandOnce(UserTypeForRunCommandInShell.NONROOT, commands);
    }

    /**
     * Returns the process exit code. It returns 255 when starting or talking to the shell throws
     * IOException or another Exception, and -1 on NumberFormatException. For example, NONROOT with
     * "ls" and "pwd" writes "ls\npwd\nexit\n" to sh and returns the exit status sh reports.
     */
    public static int runCommandOnce(UserTypeForRunCommandInShell userType, String ... commands) {
        int returnCode = 255;
        Process p = null;
        try {
            String shellParam = "su";
            if (userType == UserTypeForRunCommandInShell.NONROOT)
                shellParam = "sh";
            p = new ProcessBuilder()
                    .command(shellParam)
                    .redirectErrorStream(true)
                    .start();
            DataOutputStream dataOutputStream = new DataOutputStream(p.getOutputStream());
            for(String command : commands) {
                dataOutputStream.writeBytes(command + '\n');
            }
            // Without the trailing exit the shell would keep waiting on stdin, and waitFor would
            // never return.
            dataOutputStream.writeBytes("exit\n");
            dataOutputStream.flush();
            // read the output to its end, else the shell blocks on a full pipe
            byte[] buffer = new byte[4096];
            while (p.getInputStream().read(buffer) != -1) {
            }
            returnCode = p.waitFor();
        }
        catch (NumberFormatException e) {
            e.printStackTrace();
            returnCode = -1;
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        catch (InterruptedException e) {
            e.printStackTrace();
            // Restores the interrupt flag that was cleared when the wait was interrupted, so
            // callers can still see it; the result stays 255.
            Thread.currentThread().interrupt();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            // Destroys the process on every path, including after a normal exit.
            if (p != null)
                p.destroy();
        }

        return returnCode;
    }
}
