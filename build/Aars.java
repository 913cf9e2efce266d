// Build step run by maven-antrun-plugin: unpacks the AARs that Maven copied under target/aar,
// jetifies the old support-library ones, puts their classes on the class path, and links the
// app's resources and theirs with Debian's aapt into target/resources.ap_ and R sources.
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Aars {
    static final Pattern PACKAGE = Pattern.compile("package=\"([^\"]+)\"");

    public static void main(String[] args) throws Exception {
        Path target = Path.of(args[0]);
        // The command starts with the app's own manifest and res, and each AAR's res folder is
        // appended after it as another -S. --auto-add-overlay lets those later folders add
        // resources the earlier ones lack. -0 ogg stores .ogg files uncompressed, and
        // AssetManager.openFd can open only uncompressed assets.
        List<String> command = new ArrayList<>(List.of(args[1], "package", "-f", "-m", "--auto-add-overlay", "-0", "ogg",
                "-M", "src/main/AndroidManifest.xml", "-I", args[2], "-S", "src/main/res"));
        List<String> packages = new ArrayList<>();
        // Groups are handled in this order. For the test group, classes go to test-classes, and
        // its res and package are left out of the aapt call.
        for (String group : new String[]{"androidx", "support", "test"}) {
            File[] aars = target.resolve("aar").resolve(group).toFile().listFiles();
            // listFiles returns null when the group folder is missing, and that case is treated as
            // an empty folder.
            for (File aar : aars == null ? new File[0] : aars) {
                Path dir = target.resolve("aar-unpacked").resolve(aar.getName());
                // The unpacked folder acts as a cache. If it exists, jetifying, unzipping and
                // fixResources are all skipped, so delete it to redo them.
                if (!Files.isDirectory(dir)) {
                    File source = aar;
                    if (group.equals("support")) {
                        // The jetified copy keeps the AAR's file name under aar-jetified and is
                        // unpacked in place of the original.
                        source = target.resolve("aar-jetified").resolve(aar.getName()).toFile();
                        source.getParentFile().mkdirs();
                        // Jetifier's default configuration rewrites the AAR into source.
                        Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, null)
                                .transform2(Set.of(new FileMapping(aar, source)), true, false);
                    }
                    unzip(Files.newInputStream(source.toPath()), dir);
                    fixResources(dir.resolve("res"));
                }
                // Jars are unzipped on every run, even when the unpacked folder was reused, so the
                // class folders are refilled each time.
                Path classes = target.resolve(group.equals("test") ? "test-classes" : "classes");
                for (Path jar : jars(dir)) {
                    unzip(Files.newInputStream(jar), classes);
                }
                if (!group.equals("test") && Files.isDirectory(dir.resolve("res"))) {
                    command.addAll(List.of("-S", dir.resolve("res").toString()));
                }
                // The manifest is read for every group before the test check, so any AAR without
                // an AndroidManifest.xml makes readString throw.
                Matcher m = PACKAGE.matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
                // Each library package goes to --extra-packages, so aapt also writes an R class
                // under that package.
                if (!group.equals("test") && m.find()) {
                    packages.add(m.group(1));
                }
            }
        }
        Path r = target.resolve("generated-sources").resolve("r");
        Files.createDirectories(r);
        // Package names are joined with ':', so androidx.core and androidx.appcompat give
        // "androidx.core:androidx.appcompat".
        command.addAll(List.of("-A", "src/main/assets", "--extra-packages", String.join(":", packages),
                "-J", r.toString(), "-F", target.resolve("resources.ap_").toString()));
        // inheritIO sends aapt's output to the build log, and a non-zero exit fails the build by
        // throwing.
        int code = new ProcessBuilder(command).inheritIO().start().waitFor();
        if (code != 0) {
            throw new IllegalStateException("aapt failed: " + code);
        }
    }

    /**
     * Collects classes.jar first, then each .jar in libs in the order Files.list gives them. The
     * list is empty when an AAR has neither.
     */
    static List<Path> jars(Path dir) throws Exception {
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) {
            jars.add(dir.resolve("classes.jar"));
        }
        if (Files.isDirectory(dir.resolve("libs"))) {
            try (Stream<Path> libs = Files.list(dir.resolve("libs"))) {
                libs.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
            }
        }
        return jars;
    }

    /**
     * Closes the given stream when done. Directory entries are skipped because createDirectories
     * makes parents on demand. META-INF entries are skipped, and so is any entry whose normalized
     * path falls outside dir, such as "../x".
     */
    static void unzip(InputStream in, Path dir) throws Exception {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                Path out = dir.resolve(e.getName()).normalize();
                if (e.isDirectory() || e.getName().startsWith("META-INF/") || !out.startsWith(dir)) {
                    continue;
                }
                Files.createDirectories(out.getParent());
                // The copy reads only the current entry, and REPLACE_EXISTING lets a later jar
                // overwrite a class of the same name.
                Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    // aapt v1 does not read some newer resource syntax of these AARs
    static void fixResources(Path res) throws Exception {
        // An AAR with no res folder needs no rewriting.
        if (!Files.isDirectory(res)) {
            return;
        }
        try (Stream<Path> files = Files.walk(res)) {
            // Every .xml file under res is visited, at any depth.
            for (Path f : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".xml"))::iterator) {
                String xml = Files.readString(f);
                // Turns <id name="a"></id> into <item type="id" name="a"></item>. It also drops a
                // format attribute written just before an android: name, so <attr format="string"
                // name="android:text"/> becomes <attr name="android:text"/>.
                String fixed = xml.replace("<id name=", "<item type=\"id\" name=").replace("</id>", "</item>")
                        .replaceAll("<attr format=\"[^\"]*\" name=\"android:", "<attr name=\"android:");
                // In layout folders of any qualifier, such as layout-v21, "@id/x" becomes
                // "@+id/x", so aapt creates ids that are referenced but declared nowhere.
                if (f.getParent().getFileName().toString().startsWith("layout")) {
                    fixed = fixed.replace("\"@id/", "\"@+id/");
                }
                // Files are written back only when the rewrite changed something.
                if (!fixed.equals(xml)) {
                    Files.writeString(f, fixed);
                }
            }
        }
    }
}
