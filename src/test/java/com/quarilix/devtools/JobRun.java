package com.quarilix.devtools;

import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs a program's main in a child JVM on the test class path (so its System.exit ends only the
 * child), and makes the file repository the command-line jobs work on.
 */
public final class JobRun
{
    public final int status;
    public final String out;
    public final String err;

    private JobRun(int status, String out, String err)
    {
        this.status = status;
        this.out = out;
        this.err = err;
    }

    /** Runs main of the class with the arguments; withDisplay false starts the child without DISPLAY. */
    public static JobRun main(Class<?> main, boolean withDisplay, String... args) throws Exception
    {
        List<String> command = new ArrayList<String>(Arrays.asList(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), main.getName()));
        command.addAll(Arrays.asList(args));
        File dir = Files.createTempDirectory("job").toFile();
        File out = new File(dir, "out");
        File err = new File(dir, "err");
        ProcessBuilder pb = new ProcessBuilder(command).directory(dir).redirectOutput(out).redirectError(err);
        if (!withDisplay)
            pb.environment().remove("DISPLAY");
        Process p = pb.start();
        if (!p.waitFor(120, TimeUnit.SECONDS))
        {
            p.destroyForcibly();
            fail(main.getSimpleName() + " did not end: " + read(out) + read(err));
        }
        return new JobRun(p.exitValue(), read(out), read(err));
    }

    /**
     * A file repository in root: the project /Loans/Loans whose one directory is /Loans/Rules
     * (empty), as the tools open it with "-project Loans -repository /Loans".
     */
    public static String[] repository(File root) throws Exception
    {
        File loans = new File(root, "Loans");
        new File(loans, "Rules").mkdirs();
        Files.write(new File(loans, "Loans").toPath(),
                "@innovatorItemType=project\n@@\ndirectory=/Loans/Rules\n".getBytes(StandardCharsets.UTF_8));
        return new String[] { "-repositoryFolder", root.getPath(), "-project", "Loans", "-repository", "/Loans" };
    }

    /** A decision graph in FSML: Region N declines, Region S approves. */
    public static File fsml(File file) throws Exception
    {
        String text = "<fsml version=\"1\"><dictionary>"
                + "<key kind=\"categorical\" name=\"Region\"><attribute name=\"DATA_TYPE\" type=\"string\" value=\"string\"/><category name=\"N\"/><category name=\"S\"/></key>"
                + "<key kind=\"result\" name=\"_FIAction\"><category name=\"Approve\"><attribute name=\"Name\" type=\"string\" value=\"Approve\"/></category><category name=\"Decline\"><attribute name=\"Name\" type=\"string\" value=\"Decline\"/></category></key>"
                + "</dictionary><graph name=\"Tree\"><level key=\"Region\"/><node id=\"0\"/>"
                + "<node id=\"1\" key=\"Region\"><value>N</value></node><node id=\"2\" key=\"Region\"><value>S</value></node>"
                + "<node id=\"3\" key=\"_FIAction\" result=\"Decline\"/><node id=\"4\" key=\"_FIAction\" result=\"Approve\"/>"
                + "<edge parent=\"0\" child=\"1\"/><edge parent=\"0\" child=\"2\"/>"
                + "<edge parent=\"1\" child=\"3\"/><edge parent=\"2\" child=\"4\"/></graph></fsml>";
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    public static String[] join(String[] a, String... b)
    {
        String[] all = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }

    private static String read(File f) throws Exception
    {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }
}
