/*
 * main drives one pass in a fixed order: unpack the AARs, read the committed ids, emit public.xml
 * and ids.xml, run aapt package, swap the outputs back, check the ids, then write the test config.
 * The anim/attr exchange is done by swap, which turns one id around. swapHex applies it to R
 * source text. swapApk applies it to the zip: swapTable, swapPackage and swapTypeNames handle
 * resources.arsc, and swapXml handles binary XML. The static base and target paths are set at the
 * top of main, and readCommittedIds reads base, so main must run first.
 */
import java.io.*;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.function.Predicate;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Resource step of the build, run by Maven before compiling:
 * unpacks the AAR dependencies (classes into target/classes, res and assets into target/aar),
 * pins every id of the committed R.java files in a generated public.xml, packages the app's and the
 * libraries' resources with Debian's aapt v1, writes the libraries' R classes and Robolectric's
 * test_config.properties, and fails when a committed id differs from the packaged table.
 *
 * aapt v1 insists that attr is type 0x01, while the committed ids have anim at 0x01 and attr at 0x04:
 * aapt is given the two swapped, and the packaged table, binary XML and R sources are swapped back.
 *
 * Usage: java tools/PackageResources.java BASEDIR AAPT FRAMEWORK_RES_APK
 */
public class PackageResources {
    /**
     * Its generated R is deleted after packaging, and it is kept out of --extra-packages.
     */
    static final String APP_PACKAGE = "com.sydalia.xygmz";
    /**
     * Both files feed one map; a type/name found in both keeps the id from the later file.
     */
    static final String[] COMMITTED_R = {
            "src/main/java/com/sydalia/xygmz/R.java", "src/main/java/com/soldeto/verifyedittext/R.java"};
    /**
     * Type bytes in the committed layout, the third byte of 0x7fTTEEEE; swap exchanges them.
     */
    static final int ANIM = 0x01, ATTR = 0x04;

    /**
     * Set at the start of main; readCommittedIds resolves COMMITTED_R against base.
     */
    static Path base, target;

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        target = base.resolve("target");
        Path aarDir = target.resolve("aar"), classes = target.resolve("classes");
        Path assets = target.resolve("assets"), gen = target.resolve("res-gen/values");
        Path rOut = target.resolve("generated-sources/r"), apk = target.resolve("resources.ap_");
        // Clears an earlier run's outputs so that AARs or resources removed since then leave
        // nothing behind; target/classes is not cleared.
        for (Path p : new Path[]{aarDir, assets, gen.getParent(), rOut}) deleteTree(p);
        Files.createDirectories(gen);
        Files.createDirectories(rOut);
        // App assets are copied first, and copyTree never overwrites, so they win over any AAR
        // asset with the same path.
        copyTree(base.resolve("src/main/assets"), assets);

        List<Path> libRes = new ArrayList<>();
        Set<String> packages = new TreeSet<>();
        List<Path> aars;
        // Files.list throws if target/aars is missing; sorting fixes the unpacking order, so
        // conflicts resolve the same way on each run.
        try (Stream<Path> s = Files.list(target.resolve("aars"))) {
            aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        for (Path aar : aars) {
            // An AAR named foo-1.0.aar unpacks into target/aar/foo-1.0.
            Path dir = aarDir.resolve(aar.getFileName().toString().replace(".aar", ""));
            unzip(aar, dir);
            // unzip overwrites, so when two jars hold the same class the one unpacked last wins.
            for (Path jar : jarsOf(dir)) unzipClasses(jar, classes);
            copyTree(dir.resolve("assets"), assets);
            Path res = dir.resolve("res");
            Path rTxt = dir.resolve("R.txt");
            boolean hasRes = Files.isDirectory(res);
            if (hasRes) {
                rewriteLibraryRes(res);
                libRes.add(res);
            }
            // A library gets an R class only if it has res or a non-empty R.txt; its package name
            // is read from its manifest.
            if (hasRes || (Files.exists(rTxt) && Files.size(rTxt) > 0)) {
                Matcher m = Pattern.compile("package=\"([^\"]+)\"")
                        .matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
                if (m.find()) packages.add(m.group(1));
            }
        }
        // The app's R comes from the -M manifest's package, so listing it again as an extra
        // package is avoided.
        packages.remove(APP_PACKAGE);

        // Committed ids: type -> name -> id
        Map<String, Map<String, Integer>> committed = readCommittedIds();
        Path appRes = base.resolve("src/main/res");
        List<Path> allRes = new ArrayList<>();
        allRes.add(appRes);
        allRes.addAll(libRes);
        // Names defined in app and library res, used to map R field names back to resource names.
        Map<String, Set<String>> existing = existingResources(allRes);
        StringBuilder pub = new StringBuilder("<resources>\n");
        StringBuilder ids = new StringBuilder("<resources>\n");
        for (Map.Entry<String, Map<String, Integer>> t : committed.entrySet()) {
            String type = t.getKey();
            for (Map.Entry<String, Integer> e : t.getValue().entrySet()) {
                // R field names use _ where a resource name has a dot, so field Theme_App is
                // matched to style Theme.App. Ids are used as they are, since an id made by @+id
                // in a layout is not listed by existingResources.
                String name = type.equals("id") ? e.getKey() : existing.getOrDefault(type, Set.of()).stream()
                        .filter(n -> n.replace('.', '_').equals(e.getKey())).findFirst().orElse(null);
                // A committed name with no defined resource gets no public entry.
                if (name == null) continue;
                if (type.equals("id")) ids.append("  <item type=\"id\" name=\"").append(name).append("\"/>\n");
                // aapt is given the swapped id: committed attr 0x7f040003 is pinned as 0x7f010003,
                // so aapt's table has attr at 0x01.
                pub.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n",
                        type, name, swap(e.getValue())));
            }
        }
        // Both files go into res-gen/values, whose parent is the first -S folder given to aapt.
        Files.writeString(gen.resolve("public.xml"), pub.append("</resources>\n"));
        Files.writeString(gen.resolve("ids.xml"), ids.append("</resources>\n"));

        // -m writes R.java under package folders, --non-constant-id makes the R fields non-final,
        // and --auto-add-overlay lets later -S folders add new resources.
        List<String> cmd = new ArrayList<>(List.of(args[1], "package", "-f", "-m", "--auto-add-overlay",
                "--non-constant-id", "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", args[2], "-F", apk.toString(), "-J", rOut.toString(), "-A", assets.toString(),
                "-S", gen.getParent().toString(), "-S", appRes.toString()));
        for (Path r : libRes) {
            cmd.add("-S");
            cmd.add(r.toString());
        }
        // For each library package, aapt writes another R class with the same ids.
        if (!packages.isEmpty()) {
            cmd.add("--extra-packages");
            cmd.add(String.join(":", packages));
        }
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // aapt's output goes to this process's console; a non-zero exit stops the run before
        // anything is swapped.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt package failed");

        // From here on, the table and the binary XML use the committed layout again.
        swapApk(apk);
        // These two classes exist as committed sources under src/main/java, so the generated
        // copies would duplicate them.
        Files.deleteIfExists(rOut.resolve("com/sydalia/xygmz/R.java"));
        Files.deleteIfExists(rOut.resolve("com/soldeto/verifyedittext/R.java"));
        try (Stream<Path> s = Files.walk(rOut)) {
            for (Path f : s.filter(f -> f.toString().endsWith(".java")).collect(Collectors.toList())) {
                // The library R sources still use aapt's layout and get the same swap as the
                // table.
                Files.writeString(f, swapHex(Files.readString(f)));
            }
        }
        // This runs after swapApk, so the dumped table is compared in the committed layout.
        checkIds(args[1], apk, committed);

        // Points Robolectric at the manifest, the packaged resources and the app package.
        Path config = target.resolve("test-config/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml")
                + "\nandroid_resource_apk=" + apk + "\nandroid_custom_package=" + APP_PACKAGE + "\n");
    }

    /**
     * Only app ids with package byte 0x7f change: 0x7f010003 becomes 0x7f040003 and the reverse,
     * while 0x01010000, or a 0x7f id of any other type, is returned as it is. Applying swap twice
     * gives back the input.
     */
    static int swap(int id) {
        int type = (id >> 16) & 0xff;
        if ((id >>> 24) != 0x7f) return id;
        if (type == ANIM) return (id & 0xff00ffff) | (ATTR << 16);
        if (type == ATTR) return (id & 0xff00ffff) | (ANIM << 16);
        return id;
    }

    static String swapHex(String java) {
        // Matches app ids of type 01 or 04 in source text, so 0x7f010005 becomes 0x7f040005; ids
        // such as 0x7f02xxxx are left alone.
        Matcher m = Pattern.compile("0x7f0([14])([0-9a-fA-F]{4})").matcher(java);
        StringBuilder sb = new StringBuilder();
        while (m.find()) m.appendReplacement(sb, "0x7f0" + (m.group(1).equals("1") ? "4" : "1") + m.group(2));
        m.appendTail(sb);
        return sb.toString();
    }

    static Map<String, Map<String, Integer>> readCommittedIds() throws IOException {
        Map<String, Map<String, Integer>> out = new TreeMap<>();
        // cls tracks the nested R class, which is the type of each field line after it; field
        // requires exactly eight hex digits.
        Pattern cls = Pattern.compile("static final class (\\w+)");
        Pattern field = Pattern.compile("public static int (\\w+)\\s*=\\s*0x([0-9a-fA-F]{8});");
        for (String f : COMMITTED_R) {
            String type = null;
            for (String line : Files.readAllLines(base.resolve(f))) {
                Matcher c = cls.matcher(line);
                if (c.find()) type = c.group(1);
                Matcher m = field.matcher(line);
                // styleable is skipped: its int fields are indices into attr arrays, not resource
                // ids.
                if (m.find() && type != null && !type.equals("styleable")) {
                    // parseLong followed by a cast accepts any eight-digit value, including values
                    // above Integer.MAX_VALUE that parseInt would reject.
                    out.computeIfAbsent(type, k -> new TreeMap<>()).put(m.group(1), (int) Long.parseLong(m.group(2), 16));
                }
            }
        }
        return out;
    }

    /** type -> resource names defined in the given res folders. */
    static Map<String, Set<String>> existingResources(List<Path> resDirs) throws IOException {
        Map<String, Set<String>> out = new HashMap<>();
        // Matches the opening tag of each value element; a tag with no attributes is not matched,
        // because whitespace must follow the name.
        Pattern el = Pattern.compile("<(string|color|dimen|style|attr|item|integer|bool|array|string-array|integer-array|plurals|drawable|fraction)\\s([^>]*)>");
        Pattern nameAttr = Pattern.compile("\\bname=\"([^\"]+)\"");
        Pattern typeAttr = Pattern.compile("\\btype=\"([^\"]+)\"");
        for (Path res : resDirs) {
            if (!Files.isDirectory(res)) continue;
            try (Stream<Path> s = Files.walk(res, 2)) {
                for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                    // The qualifier is dropped: drawable-xhdpi gives drawable, and values-night
                    // gives values.
                    String dir = f.getParent().getFileName().toString().split("-")[0];
                    String file = f.getFileName().toString();
                    if (!dir.equals("values")) {
                        // A file resource is named by its file name without the extension;
                        // btn.9.png gives btn.
                        out.computeIfAbsent(dir, k -> new HashSet<>()).add(file.replaceAll("(\\.9)?\\.[^.]+$", ""));
                        continue;
                    }
                    Matcher m = el.matcher(Files.readString(f));
                    while (m.find()) {
                        Matcher n = nameAttr.matcher(m.group(2));
                        // Names beginning with android: point to framework attrs and define
                        // nothing new.
                        if (!n.find() || n.group(1).startsWith("android:")) continue;
                        String type = m.group(1);
                        // An item takes its type from its type attribute: <item type="id"
                        // name="x"/> gives id/x; an item without a type attribute is skipped.
                        if (type.equals("item")) {
                            Matcher t = typeAttr.matcher(m.group(2));
                            if (!t.find()) continue;
                            type = t.group(1);
                        } else if (type.endsWith("-array")) {
                            type = "array";
                        }
                        out.computeIfAbsent(type, k -> new HashSet<>()).add(n.group(1));
                    }
                }
            }
        }
        return out;
    }

    /** The three rewrites aapt v1 needs to accept library resources. */
    static void rewriteLibraryRes(Path res) throws IOException {
        try (Stream<Path> s = Files.walk(res)) {
            for (Path f : s.filter(f -> f.toString().endsWith(".xml")).collect(Collectors.toList())) {
                String xml = Files.readString(f), out;
                // In values files, <id name="x"/> becomes an id item, and the format is removed
                // from redeclared android: attrs, whichever attribute comes first.
                if (f.getParent().getFileName().toString().startsWith("values")) {
                    out = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                            .replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                            .replaceAll("<attr format=\"[^\"]*\"\\s+(name=\"android:)", "<attr $1");
                } else {
                    // In other XML, each @id/ reference becomes @+id/, so the id is created even
                    // if no values file declares it.
                    out = xml.replace("\"@id/", "\"@+id/");
                }
                // A file is written back only if it changed.
                if (!out.equals(xml)) Files.writeString(f, out);
            }
        }
    }

    static void checkIds(String aapt, Path apk, Map<String, Map<String, Integer>> committed) throws Exception {
        // Output and errors are merged, and only lines matching the pattern are used.
        Process p = new ProcessBuilder(aapt, "dump", "resources", apk.toString()).redirectErrorStream(true).start();
        Map<String, Integer> table = new HashMap<>();
        // A line such as "spec resource 0x7f040003 com.sydalia.xygmz:attr/foo:" gives the key
        // attr/foo.
        Pattern line = Pattern.compile("spec resource 0x([0-9a-f]{8}) [^:]+:(\\w+)/([^:]+):");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
            for (String s; (s = r.readLine()) != null; ) {
                Matcher m = line.matcher(s);
                // Dots become underscores, so the keys match R field names.
                if (m.find()) table.put(m.group(2) + "/" + m.group(3).replace('.', '_'), (int) Long.parseLong(m.group(1), 16));
            }
        }
        p.waitFor();
        List<String> wrong = new ArrayList<>();
        for (Map.Entry<String, Map<String, Integer>> t : committed.entrySet()) {
            for (Map.Entry<String, Integer> e : t.getValue().entrySet()) {
                Integer id = table.get(t.getKey() + "/" + e.getKey());
                // Only ids present in both are compared; a committed id missing from the table is
                // not reported.
                if (id != null && !id.equals(e.getValue())) {
                    wrong.add(String.format("%s/%s: committed 0x%08x, packaged 0x%08x", t.getKey(), e.getKey(), e.getValue(), id));
                }
            }
        }
        if (!wrong.isEmpty()) throw new IllegalStateException("committed ids differ:\n" + String.join("\n", wrong));
    }

    // ---- swapping anim and attr back in the packaged resources ----

    static void swapApk(Path apk) throws IOException {
        // A new zip is written next to the input and then moved over it.
        Path tmp = apk.resolveSibling("resources.tmp");
        try (ZipFile in = new ZipFile(apk.toFile());
             ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(tmp))) {
            for (ZipEntry e : Collections.list(in.entries())) {
                byte[] data = in.getInputStream(e).readAllBytes();
                // Both rewrites change bytes in place without changing the length, so each entry
                // keeps its size.
                if (e.getName().equals("resources.arsc")) swapTable(data);
                else if (e.getName().endsWith(".xml")) swapXml(data);
                ZipEntry o = new ZipEntry(e.getName());
                o.setMethod(e.getMethod());
                // ZipOutputStream needs the size, compressed size and CRC before a STORED entry is
                // written; for DEFLATED entries it computes them itself.
                if (e.getMethod() == ZipEntry.STORED) {
                    CRC32 crc = new CRC32();
                    crc.update(data);
                    o.setSize(data.length);
                    o.setCompressedSize(data.length);
                    o.setCrc(crc.getValue());
                }
                out.putNextEntry(o);
                out.write(data);
                out.closeEntry();
            }
        }
        Files.move(tmp, apk, StandardCopyOption.REPLACE_EXISTING);
    }

    static void swapAt(ByteBuffer b, int pos) {
        b.putInt(pos, swap(b.getInt(pos)));
    }

    /** Swaps a Res_value's data when it is a reference to a resource. */
    static void swapValue(ByteBuffer b, int valuePos) {
        // A Res_value's data type is the byte at offset 3. The types 0x01, 0x02, 0x07 and 0x08 are
        // reference, attribute and their dynamic forms, and each holds a resource id as its data.
        int type = b.get(valuePos + 3) & 0xff;
        if (type == 0x01 || type == 0x02 || type == 0x07 || type == 0x08) swapAt(b, valuePos + 4);
    }

    static void swapTable(byte[] data) {
        ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        // Skips the table header, whose size is at offset 2, and walks the top-level chunks by
        // their sizes; only package chunks are rewritten.
        int pos = b.getShort(2) & 0xffff;
        while (pos < data.length) {
            int type = b.getShort(pos) & 0xffff, size = b.getInt(pos + 4);
            if (type == 0x0200) swapPackage(b, pos, size);
            pos += size;
        }
    }

    static void swapPackage(ByteBuffer b, int start, int size) {
        // The offset of the type-name pool follows the 8-byte header, the package id and the
        // 256-byte name, so it sits at offset 268.
        int typeStrings = start + b.getInt(start + 268);
        int pos = start + (b.getShort(start + 2) & 0xffff);
        while (pos < start + size) {
            int type = b.getShort(pos) & 0xffff, headerSize = b.getShort(pos + 2) & 0xffff, chunk = b.getInt(pos + 4);
            // The type-name pool has its anim and attr names exchanged, so the names follow the
            // swapped type ids.
            if (pos == typeStrings) swapTypeNames(b, pos);
            // Type spec and type chunks carry the type id at offset 8; swapping it moves anim's
            // entries to 0x04 and attr's to 0x01.
            if (type == 0x0202 || type == 0x0201) {
                int id = b.get(pos + 8) & 0xff;
                if (id == ANIM || id == ATTR) b.put(pos + 8, (byte) (id == ANIM ? ATTR : ANIM));
            }
            if (type == 0x0201) {
                // count 32-bit offsets into the entry data follow the header; -1 marks an entry
                // absent in this configuration.
                int count = b.getInt(pos + 12), entriesStart = pos + b.getInt(pos + 16);
                for (int i = 0; i < count; i++) {
                    int offset = b.getInt(pos + headerSize + 4 * i);
                    if (offset == -1) continue;
                    int entry = entriesStart + offset;
                    int entrySize = b.getShort(entry) & 0xffff, flags = b.getShort(entry + 2) & 0xffff;
                    // Simple entry: its Res_value follows the entry header.
                    if ((flags & 0x0001) == 0) {
                        swapValue(b, entry + entrySize);
                    } else {
                        // Map entry: the parent id is at offset 8 and the map count at offset 12.
                        // Each 12-byte map holds a key id, often an attr, followed by a Res_value.
                        swapAt(b, entry + 8);
                        int n = b.getInt(entry + 12);
                        for (int j = 0; j < n; j++) {
                            int map = entry + entrySize + 12 * j;
                            swapAt(b, map);
                            swapValue(b, map + 4);
                        }
                    }
                }
            }
            pos += chunk;
        }
    }

    /** Exchanges the names of types 0x01 and 0x04 ("attr" and "anim" have the same length). */
    static void swapTypeNames(ByteBuffer b, int pool) {
        // Flag 0x100 marks a UTF-8 pool. The string offsets follow the pool header, and type ids
        // start at 1, so anim is index 0 and attr is index 3.
        boolean utf8 = (b.getInt(pool + 16) & 0x100) != 0;
        int stringsStart = pool + b.getInt(pool + 20);
        int animPos = stringsStart + b.getInt(pool + (b.getShort(pool + 2) & 0xffff) + 4 * (ANIM - 1));
        int attrPos = stringsStart + b.getInt(pool + (b.getShort(pool + 2) & 0xffff) + 4 * (ATTR - 1));
        // Each name is four characters long. In UTF-8 that is two length bytes plus four bytes; in
        // UTF-16 it is a two-byte length plus eight bytes. Because the lengths are equal, the
        // bytes can be exchanged in place.
        int len = utf8 ? 2 + 4 : 2 + 8;
        byte[] animName = new byte[len], attrName = new byte[len];
        b.get(animPos, animName);
        b.get(attrPos, attrName);
        b.put(animPos, attrName);
        b.put(attrPos, animName);
    }

    static void swapXml(byte[] data) {
        ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        // Only binary XML, chunk type 0x0003, is handled; text files and entries shorter than 8
        // bytes are left as they are.
        if (data.length < 8 || b.getShort(0) != 0x0003) return;
        int pos = b.getShort(2) & 0xffff;
        while (pos < data.length) {
            int type = b.getShort(pos) & 0xffff, headerSize = b.getShort(pos + 2) & 0xffff, size = b.getInt(pos + 4);
            // Resource map chunk: an array of attr ids, one for each attribute name string.
            if (type == 0x0180) {
                for (int i = pos + headerSize; i < pos + size; i += 4) swapAt(b, i);
            } else if (type == 0x0102) {
                int ext = pos + headerSize;
                int attrStart = b.getShort(ext + 8) & 0xffff, attrSize = b.getShort(ext + 10) & 0xffff;
                int count = b.getShort(ext + 12) & 0xffff;
                for (int i = 0; i < count; i++) swapValue(b, ext + attrStart + i * attrSize + 12);
            }
            pos += size;
        }
    }

    // ---- files ----

    static List<Path> jarsOf(Path aarDir) throws IOException {
        List<Path> jars = new ArrayList<>();
        // classes.jar comes first, then any jars in libs.
        if (Files.exists(aarDir.resolve("classes.jar"))) jars.add(aarDir.resolve("classes.jar"));
        Path libs = aarDir.resolve("libs");
        if (Files.isDirectory(libs)) {
            try (Stream<Path> s = Files.list(libs)) {
                s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
            }
        }
        return jars;
    }

    static void unzip(Path zip, Path dir) throws IOException {
        unzip(zip, dir, name -> true);
    }

    static void unzipClasses(Path jar, Path dir) throws IOException {
        unzip(jar, dir, name -> name.endsWith(".class") && !name.startsWith("META-INF"));
    }

    static void unzip(Path zip, Path dir, Predicate<String> keep) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path out = dir.resolve(e.getName()).normalize();
                // Directories, names the predicate rejects and entries that normalize outside dir,
                // such as ../x, are skipped; other files overwrite what is already there.
                if (e.isDirectory() || !keep.test(e.getName()) || !out.startsWith(dir.normalize())) continue;
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** Copies a folder's files into another, keeping files already there (the first copy wins). */
    static void copyTree(Path from, Path to) throws IOException {
        if (!Files.isDirectory(from)) return;
        try (Stream<Path> s = Files.walk(from)) {
            for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                Path out = to.resolve(from.relativize(f).toString());
                // Files already present are kept, so an asset path found in two AARs keeps the
                // copy from the AAR that sorts first.
                if (Files.exists(out)) continue;
                Files.createDirectories(out.getParent());
                Files.copy(f, out);
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse path order lists each file before its folder, so every folder is empty when
            // it is deleted.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
