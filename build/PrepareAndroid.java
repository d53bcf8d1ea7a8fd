/*
 * Prepares an Android app's resources for a plain Java build: main runs unpackAll over the main
 * AARs, then the test AARs. unpackAll unzips each archive, then the jars that jars finds inside
 * it, and the main pass fills the shared resDirs and packages lists. main then builds one aapt
 * command from those lists, so all unpacking must finish first, and a failed aapt run throws and
 * stops the build.
 */
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step run by Maven at generate-sources: unpacks the AAR dependencies that copy-dependencies left
 * in target/aar-files (their classes into target/classes or target/test-classes, their resources aside),
 * then runs aapt once over the app's resources and every library's to make all R classes and
 * target/resources.ap_. Arguments: project dir, framework-res.apk, the app's extra R packages.
 */
public class PrepareAndroid {
    public static void main(String[] args) throws Exception {
        Path base = Path.of(args[0]);
        Path target = base.resolve("target");
        // Copied into an ArrayList because unpackAll appends to it; the fixed-size list from
        // Arrays.asList would throw on add.
        List<String> packages = new ArrayList<>(Arrays.asList(args[2].split(":")));
        List<String> resDirs = new ArrayList<>();
        // The app's own res goes first: aapt gives the earliest -S directory precedence when
        // several define the same resource, so app values override library ones.
        resDirs.add(base.resolve("src/main/res").toString());
        unpackAll(target.resolve("aar-files/main"), target.resolve("aar/main"), target.resolve("classes"), resDirs, packages);
        // Test AARs pass null lists, so they only add classes to test-classes and never reach
        // aapt.
        unpackAll(target.resolve("aar-files/test"), target.resolve("aar/test"), target.resolve("test-classes"), null, null);

        Path gen = target.resolve("generated-sources/r");
        Files.createDirectories(gen);
        // -m writes R.java under package folders in gen, and --auto-add-overlay lets later -S
        // folders add resources the first one lacks.
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", args[1],
                "-J", gen.toString(), "-F", target.resolve("resources.ap_").toString()));
        for (String dir : resDirs) {
            cmd.add("-S");
            cmd.add(dir);
        }
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) {
            cmd.add("-A");
            cmd.add(assets.toString());
        }
        cmd.add("--extra-packages");
        cmd.add(String.join(":", packages));
        // inheritIO shows aapt's own messages in the build output.
        Process process = new ProcessBuilder(cmd).inheritIO().start();
        if (process.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }
    }

    private static void unpackAll(Path aarDir, Path unpackDir, Path classes, List<String> resDirs, List<String> packages) throws IOException {
        if (!Files.isDirectory(aarDir)) {
            return;
        }
        File[] aars = aarDir.toFile().listFiles((dir, name) -> name.endsWith(".aar"));
        // Sorted by file name so runs repeat: a later archive overwrites same-named class files of
        // an earlier one, and its res folder ranks lower.
        Arrays.sort(aars);
        Files.createDirectories(classes);
        for (File aar : aars) {
            // Each archive gets its own folder named without the extension, e.g. foo-1.0.aar
            // unpacks to aar/main/foo-1.0.
            Path out = unpackDir.resolve(aar.getName().replace(".aar", ""));
            unzip(Files.newInputStream(aar.toPath()), out);
            for (Path jar : jars(out)) {
                unzip(Files.newInputStream(jar), classes);
            }
            if (resDirs == null) {
                continue;
            }
            Path res = out.resolve("res");
            if (Files.isDirectory(res) && res.toFile().list().length > 0) {
                resDirs.add(res.toString());
            }
            Path manifest = out.resolve("AndroidManifest.xml");
            if (Files.exists(manifest)) {
                // Takes the first package attribute in the manifest, with spaces allowed around =,
                // e.g. package = "a.b.c" yields a.b.c; a package already in the list is not added
                // twice.
                Matcher m = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(manifest, StandardCharsets.UTF_8));
                if (m.find() && !packages.contains(m.group(1))) {
                    packages.add(m.group(1));
                }
            }
        }
    }

    /**
     * Lists classes.jar first, then each .jar in libs sorted by path, so later jars overwrite
     * earlier ones in the shared classes folder.
     */
    private static List<Path> jars(Path out) throws IOException {
        List<Path> jars = new ArrayList<>();
        if (Files.exists(out.resolve("classes.jar"))) {
            jars.add(out.resolve("classes.jar"));
        }
        Path libs = out.resolve("libs");
        if (Files.isDirectory(libs)) {
            try (var stream = Files.list(libs)) {
                stream.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add);
            }
        }
        return jars;
    }

    private static void unzip(InputStream in, Path dest) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                // Skips entries whose normalized path leaves dest, such as ../x, and everything
                // under META-INF.
                Path path = dest.resolve(entry.getName()).normalize();
                if (!path.startsWith(dest) || entry.getName().startsWith("META-INF/")) {
                    continue;
                }
                if (entry.isDirectory()) {
                    Files.createDirectories(path);
                } else {
                    // Parents are created per file because an archive need not list its directory
                    // entries.
                    Files.createDirectories(path.getParent());
                    Files.copy(zip, path, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
