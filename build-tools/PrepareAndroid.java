// Build step (generate-sources): puts the Android libraries (AARs) on the class paths and makes R with
// Debian's aapt from the app's res, the libraries' res and the manifest. Args: basedir, build directory.
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import com.android.tools.build.jetifier.processor.TimestampsPolicy;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * Runs as a build step in three stages, and main calls them in this order. First, unless the stamp
 * matches, it unpacks and adapts the libraries: it wipes android-libs, unpacks each compile AAR
 * (jetified if needed) into a numbered folder, rewrites those res trees for aapt v1, unpacks the
 * test-only AARs and writes the stamp. Second, it always runs aapt over the app and library res.
 * Third, it always writes one R class per library package and the Robolectric resource config.
 */
public class PrepareAndroid {
    static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    static final String AAPT_NS = "http://schemas.android.com/aapt";
    /**
     * Passed to aapt with -I; android: attrs resolve against this file, which is why adaptAttr
     * never lets a library define one.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]), out = Paths.get(args[1]);
        // Each list file holds paths joined by the platform path separator.
        List<Path> compile = readList(out.resolve("aars-compile.txt"));
        List<Path> testOnly = readList(out.resolve("aars-test.txt"));
        // An AAR on both lists is unpacked only once, into the main classes, so the test classes
        // never get a second copy of it.
        testOnly.removeAll(compile);
        Path libs = out.resolve("android-libs");
        // The stamp joins both lists with the hash of this script's own source, so changing a
        // dependency or editing this step forces a full re-unpack.
        String stampText = compile + "|" + testOnly + "|"
                + Files.readString(base.resolve("build-tools/PrepareAndroid.java")).hashCode();
        Path stamp = libs.resolve("stamp");
        // Even with a matching stamp, a missing ActivityCompat.class means the classes folder was
        // cleaned, so everything is unpacked again.
        boolean fresh = Files.exists(stamp) && Files.readString(stamp).equals(stampText)
                && Files.exists(out.resolve("classes/androidx/core/app/ActivityCompat.class"));
        if (!fresh) {
            // The old tree is removed first so res from an AAR that has since been dropped cannot
            // reach aapt.
            deleteTree(libs);
            Files.createDirectories(libs);
            Set<String> attrs = new HashSet<>();
            // Seeding the set with the app's own defining attrs means any library that declares
            // the same attr with a format loses that format in its copy.
            collectAttrs(base.resolve("src/main/res"), attrs);
            for (int i = 0; i < compile.size(); i++) {
                Path aar = compile.get(i);
                if (needsJetifier(aar)) {
                    // The rewritten copy is written into android-libs and unpacked in place of the
                    // original.
                    aar = jetify(aar, libs.resolve("jetified-" + aar.getFileName()));
                }
                // Folder names are the compile index padded to two digits (index 3 becomes "03");
                // runAapt and writeLibraryRs rebuild the same names from the count, so all three
                // must keep this format.
                Path dir = libs.resolve(String.format("%02d", i));
                unpackAar(aar, dir, out.resolve("classes"));
            }
            // aapt reads the last -S first: an attr keeps its format where aapt meets it first
            for (int i = compile.size() - 1; i >= 0; i--) {
                Path res = libs.resolve(String.format("%02d", i)).resolve("res");
                // The attrs set is shared across iterations. If libraries 00 and 01 both define
                // "x", 01 is adapted first and keeps the format, and 00 loses it.
                if (Files.isDirectory(res)) adaptRes(res, attrs);
            }
            for (Path aar : testOnly) {
                // Test-only AARs are neither jetified nor adapted, and their res never reaches
                // aapt; only their classes and raw files are used.
                unpackAar(aar, libs.resolve("test-" + aar.getFileName()), out.resolve("test-classes"));
            }
            // The stamp is written last, so a failure part way leaves no stamp and the next run
            // starts over.
            Files.writeString(stamp, stampText);
        }
        // These steps run even when the libraries are fresh, because runAapt regenerates the R
        // sources from scratch each time.
        runAapt(base, out, libs, compile.size());
        writeLibraryRs(out, libs, compile.size());
        Path config = out.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        // Written onto the test class path, this gives the absolute location of the resource
        // package that aapt has just produced.
        Files.writeString(config, "android_resource_apk=" + out.resolve("resources.ap_").toAbsolutePath() + "\n");
    }

    static List<Path> readList(Path file) throws IOException {
        List<Path> list = new ArrayList<>();
        // The content is trimmed before splitting and blank pieces are skipped, so an empty file
        // gives an empty list; a missing file throws.
        for (String s : Files.readString(file).trim().split(File.pathSeparator)) {
            if (!s.isBlank()) list.add(Paths.get(s.trim()));
        }
        return list;
    }

    /** Libraries outside androidx whose classes still use the old support library. */
    static boolean needsJetifier(Path aar) throws IOException {
        String p = aar.toString().replace('\\', '/');
        // Paths are normalised to forward slashes so this Maven-layout check works on Windows too;
        // AARs from these groups are never opened.
        if (p.contains("/androidx/") || p.contains("/com/google/android/")) return false;
        // Class files name referenced types in internal form, so a raw byte search for this prefix
        // finds any use of the old support packages.
        byte[] needle = "android/support/".getBytes(StandardCharsets.US_ASCII);
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            ZipEntry e = zip.getEntry("classes.jar");
            // An AAR with no classes.jar has no code to rewrite.
            if (e == null) return false;
            try (ZipInputStream in = new ZipInputStream(zip.getInputStream(e))) {
                for (ZipEntry c; (c = in.getNextEntry()) != null; ) {
                    // readAllBytes reads only the current entry, because the zip stream stops at
                    // each entry's end.
                    if (c.getName().endsWith(".class") && contains(in.readAllBytes(), needle)) return true;
                }
            }
        }
        return false;
    }

    /**
     * A naive search that tries every start offset; when the needle is longer than the data the
     * loop never runs and the result is false.
     */
    static boolean contains(byte[] data, byte[] needle) {
        outer:
        for (int i = 0; i <= data.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (data[i + j] != needle[j]) continue outer;
            }
            return true;
        }
        return false;
    }

    static Path jetify(Path aar, Path to) {
        Processor processor = Processor.Companion.createProcessor4(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, true, false, false, null, TimestampsPolicy.Companion.getKEEP_PREVIOUS());
        // Applies Jetifier's default mapping to the AAR, writing the result to the target file.
        processor.transform2(Collections.singleton(new FileMapping(aar.toFile(), to.toFile())), true, false);
        return to;
    }

    /**
     * Jar files are flattened into one shared classes folder, and a later AAR overwrites any
     * same-named class from an earlier one; res, R.txt and the manifest go into this AAR's own
     * folder, and every other entry is dropped.
     */
    static void unpackAar(Path aar, Path dir, Path classes) throws IOException {
        Files.createDirectories(dir);
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String n = e.getName();
                if (e.isDirectory()) continue;
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    try (InputStream in = zip.getInputStream(e)) {
                        unpackJar(in, classes);
                    }
                } else if (n.startsWith("res/") || n.equals("R.txt") || n.equals("AndroidManifest.xml")) {
                    Path target = dir.resolve(n);
                    Files.createDirectories(target.getParent());
                    try (InputStream in = zip.getInputStream(e)) {
                        Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
    }

    static void unpackJar(InputStream jar, Path classes) throws IOException {
        // The stream is not closed here; the caller's try block closes the underlying entry
        // stream.
        ZipInputStream in = new ZipInputStream(jar);
        for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
            String n = e.getName();
            if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.endsWith("module-info.class")
                    || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA)")) continue;
            Path target = classes.resolve(n);
            Files.createDirectories(target.getParent());
            // Copying from the zip stream copies only the current entry's bytes.
            Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    // ---- library res/ rewritten for aapt v1 ----

    static void collectAttrs(Path res, Set<String> attrs) throws Exception {
        if (!Files.isDirectory(res)) return;
        for (Path f : xmlFiles(res)) {
            // Only attrs in values folders count; an attr defines itself when it has a format or
            // child enum/flag elements.
            if (!f.getParent().getFileName().toString().startsWith("values")) continue;
            NodeList list = parse(f).getElementsByTagName("attr");
            for (int i = 0; i < list.getLength(); i++) {
                Element a = (Element) list.item(i);
                if (a.hasAttribute("format") || hasElementChild(a)) attrs.add(a.getAttribute("name"));
            }
        }
    }

    static void adaptRes(Path res, Set<String> attrs) throws Exception {
        List<Path> files = xmlFiles(res);
        // macros are inlined where they are used
        Map<String, String> macros = new HashMap<>();
        // Only macros whose value contains no markup match; a macro defined in a later sorted file
        // replaces an earlier one with the same name.
        Pattern macro = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>([^<]*)</macro>");
        for (Path f : files) {
            String text = Files.readString(f);
            Matcher m = macro.matcher(text);
            boolean found = false;
            while (m.find()) {
                macros.put(m.group(1), m.group(2).trim());
                found = true;
            }
            // Macro definitions are stripped from the file because aapt v1 has no macro type.
            if (found) Files.writeString(f, m.replaceAll(""));
        }
        Set<String> ids = new TreeSet<>();
        Set<String> declaredIds = new HashSet<>();
        Pattern idRef = Pattern.compile("@\\+?id/([A-Za-z0-9_]+)");
        for (Path f : files) {
            String text = Files.readString(f);
            String replaced = text;
            for (Map.Entry<String, String> e : macros.entrySet()) {
                // References are replaced only where they end an attribute value or fill an
                // element's whole text, so "@macro/a" does not also match inside "@macro/ab".
                replaced = replaced.replace("@macro/" + e.getKey() + "\"", e.getValue() + "\"")
                        .replace(">@macro/" + e.getKey() + "<", ">" + e.getValue() + "<");
            }
            if (!replaced.equals(text)) Files.writeString(f, replaced);
            // Ids are collected after macro replacement, so ids that appear only through a macro
            // are still found.
            Matcher m = idRef.matcher(replaced);
            while (m.find()) ids.add(m.group(1));
        }
        for (Path f : files) {
            String folder = f.getParent().getFileName().toString();
            if (folder.startsWith("values")) {
                Document doc = parse(f);
                adaptValues(doc, attrs, declaredIds);
                write(doc, f);
            } else {
                // Files outside values folders are only searched for inline aapt:attr blocks; the
                // files this creates are handled by its own recursion, not by this loop.
                inlineAaptAttrs(f, res);
            }
        }
        // Only ids that are referenced but never declared remain; for example, a layout using
        // @+id/title with no id item for title yields <item type="id" name="title"/>.
        ids.removeAll(declaredIds);
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        // The TreeSet keeps the generated file in sorted, repeatable order.
        for (String id : ids) sb.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
        Files.createDirectories(res.resolve("values"));
        Files.writeString(res.resolve("values/zz_library_ids.xml"), sb.append("</resources>\n").toString());
    }

    static void adaptValues(Document doc, Set<String> attrs, Set<String> declaredIds) {
        Element root = doc.getDocumentElement();
        // Only direct children of resources are visited; children() returns a copy, so renaming or
        // removing nodes during the loop is allowed.
        for (Element e : children(root)) {
            String tag = e.getTagName();
            if (tag.equals("id")) {
                // The element is renamed before the check below, so both <id> tags and <item
                // type="id"> entries are recorded as declared.
                doc.renameNode(e, null, "item");
                e.setAttribute("type", "id");
            }
            if (e.getTagName().equals("item") && "id".equals(e.getAttribute("type"))) {
                declaredIds.add(e.getAttribute("name"));
            }
            // A percent dimen such as "50%" becomes a fraction-format item; tag still holds the
            // old name, so the other branches skip this element.
            if (tag.equals("dimen") && e.getTextContent().trim().endsWith("%")) {
                doc.renameNode(e, null, "item");
                e.setAttribute("type", "dimen");
                e.setAttribute("format", "fraction");
            }
            if (tag.equals("attr")) adaptAttr(e, attrs);
            if (tag.equals("declare-styleable")) {
                Set<String> seen = new HashSet<>();
                for (Element a : children(e)) {
                    if (!a.getTagName().equals("attr")) continue;
                    // Within one styleable, only the first attr of a given name is kept.
                    if (!seen.add(a.getAttribute("name"))) {
                        e.removeChild(a);
                    } else {
                        adaptAttr(a, attrs);
                    }
                }
            }
        }
    }

    /** An attr keeps its format only where it is first defined; android: attrs never define one. */
    static void adaptAttr(Element a, Set<String> attrs) {
        String name = a.getAttribute("name");
        boolean defines = a.hasAttribute("format") || hasElementChild(a);
        // A bare reference such as <attr name="x"/> is left alone and does not claim the name.
        if (!defines) return;
        if (name.startsWith("android:") || !attrs.add(name)) {
            // A later definition, for example format="color" on an attr the app already defines,
            // becomes a bare reference: the format is dropped and every child node is removed.
            a.removeAttribute("format");
            while (a.getFirstChild() != null) a.removeChild(a.getFirstChild());
        }
    }

    /** Moves each inline <aapt:attr> resource into a file of its own and references it. */
    static void inlineAaptAttrs(Path file, Path res) throws Exception {
        Document doc = parse(file);
        NodeList list = doc.getElementsByTagNameNS(AAPT_NS, "attr");
        if (list.getLength() == 0) return;
        String folder = file.getParent().getFileName().toString();
        // The folder qualifier is carried over, so an entry from drawable-v24 lands in
        // animator-v24, interpolator-v24 or drawable-v24.
        String qualifier = folder.contains("-") ? folder.substring(folder.indexOf('-')) : "";
        String baseName = file.getFileName().toString().replace(".xml", "");
        int n = 0;
        List<Element> found = new ArrayList<>();
        // The matches are copied to a list first, because the live NodeList changes as attrs are
        // removed from the document.
        for (int i = 0; i < list.getLength(); i++) found.add((Element) list.item(i));
        for (Element attr : found) {
            if (attr.getParentNode() == null) continue;
            // The first element child is the inline resource, and its root tag chooses the
            // resource type and folder.
            Element content = children(attr).get(0);
            String tag = content.getLocalName() == null ? content.getTagName() : content.getLocalName();
            String type = tag.equals("objectAnimator") || tag.equals("set") || tag.equals("animator")
                    || tag.equals("propertyValuesHolder") ? "animator"
                    : tag.equals("pathInterpolator") ? "interpolator" : "drawable";
            // The counter is local to this call, so icon.xml yields icon__0 and icon__1, and a
            // nested entry inside icon__0 becomes icon__0__0.
            String name = baseName + "__" + (n++);
            Document inner = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element copy = (Element) inner.importNode(content, true);
            inner.appendChild(copy);
            NamedNodeMap rootAttrs = doc.getDocumentElement().getAttributes();
            for (int i = 0; i < rootAttrs.getLength(); i++) {
                Attr ra = (Attr) rootAttrs.item(i);
                // Namespace declarations from the original root are copied onto the new root, so
                // prefixes such as android: still resolve in the separate file.
                if (ra.getName().startsWith("xmlns:") && !copy.hasAttribute(ra.getName())) {
                    copy.setAttributeNS("http://www.w3.org/2000/xmlns/", ra.getName(), ra.getValue());
                }
            }
            Path target = res.resolve(type + qualifier).resolve(name + ".xml");
            Files.createDirectories(target.getParent());
            write(inner, target);
            // Parsing the new file again extracts any aapt:attr nested inside the moved content.
            inlineAaptAttrs(target, res);
            Element parent = (Element) attr.getParentNode();
            String attrName = attr.getAttribute("name");
            String ns = attrName.startsWith("android:") ? ANDROID_NS
                    : parent.lookupNamespaceURI(attrName.contains(":") ? attrName.substring(0, attrName.indexOf(':')) : null);
            // The parent gets a reference in place of the inline block, for example
            // @drawable/icon__0.
            parent.setAttributeNS(ns, attrName, "@" + type + "/" + name);
            parent.removeChild(attr);
        }
        write(doc, file);
    }

    // ---- aapt and R ----

    static void runAapt(Path base, Path out, Path libs, int count) throws Exception {
        Path gen = out.resolve("generated-sources/r");
        // Wiping the folder ensures that the only R sources present come from this aapt run, which
        // writeLibraryRs relies on when it skips existing files.
        deleteTree(gen);
        Files.createDirectories(gen);
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--max-res-version", "29", "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", FRAMEWORK, "-S", base.resolve("src/main/res").toString()));
        // Library res folders follow the app's res in index order, matching the order adaptRes
        // assumed.
        for (int i = 0; i < count; i++) {
            Path res = libs.resolve(String.format("%02d", i)).resolve("res");
            if (Files.isDirectory(res)) {
                cmd.add("-S");
                cmd.add(res.toString());
            }
        }
        cmd.addAll(List.of("-J", gen.toString(), "-F", out.resolve("resources.ap_").toString(),
                "--output-text-symbols", out.toString()));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // aapt output goes straight to the build log through inheritIO, and any nonzero exit stops
        // the build.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
    }

    static void writeLibraryRs(Path out, Path libs, int count) throws Exception {
        Map<String, String> merged = new HashMap<>();
        // Lines of R.txt read "int id title 0x7f0a0001"; splitting into four parts keys the final
        // value by "id title", and a value can itself contain spaces, as styleable arrays do.
        for (String line : Files.readAllLines(out.resolve("R.txt"))) {
            String[] p = line.split(" ", 4);
            if (p.length == 4) merged.put(p[1] + " " + p[2], p[3]);
        }
        Map<String, Map<String, Map<String, String>>> packages = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            Path dir = libs.resolve(String.format("%02d", i));
            // Libraries without both R.txt and a manifest get no R class.
            if (!Files.exists(dir.resolve("R.txt")) || !Files.exists(dir.resolve("AndroidManifest.xml"))) continue;
            String pkg = parse(dir.resolve("AndroidManifest.xml")).getDocumentElement().getAttribute("package");
            Map<String, Map<String, String>> types = packages.computeIfAbsent(pkg, k -> new TreeMap<>());
            for (String line : Files.readAllLines(dir.resolve("R.txt"))) {
                String[] p = line.split(" ", 4);
                if (p.length < 4) continue;
                // Each library symbol takes the value aapt assigned in the merged app build; a
                // symbol missing there keeps the library's own value.
                String value = merged.getOrDefault(p[1] + " " + p[2], p[3]);
                // Two libraries sharing a package are merged into one map, and TreeMaps keep the
                // generated source in sorted order.
                types.computeIfAbsent(p[1], k -> new TreeMap<>()).put(p[2], p[0] + " " + p[2] + " = " + value);
            }
        }
        for (Map.Entry<String, Map<String, Map<String, String>>> e : packages.entrySet()) {
            Path file = out.resolve("generated-sources/r").resolve(e.getKey().replace('.', '/')).resolve("R.java");
            // A package for which aapt already wrote R.java, such as the app's own, is left as
            // aapt wrote it.
            if (Files.exists(file)) continue;
            StringBuilder sb = new StringBuilder("package " + e.getKey() + ";\n\npublic final class R {\n");
            for (Map.Entry<String, Map<String, String>> t : e.getValue().entrySet()) {
                sb.append("  public static final class ").append(t.getKey()).append(" {\n");
                for (String field : t.getValue().values()) {
                    // Array values written as "{ 0x1, 0x2 }" become "new int[] { 0x1, 0x2 }",
                    // which is valid for a non-final static field.
                    sb.append("    public static ").append(field.replace("{", "new int[] {")).append(";\n");
                }
                sb.append("  }\n");
            }
            Files.createDirectories(file.getParent());
            Files.writeString(file, sb.append("}\n").toString());
        }
    }

    // ---- helpers ----

    static List<Path> xmlFiles(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) {
            // The list is sorted so later macros and generated names come out the same on every
            // run.
            return s.filter(f -> f.toString().endsWith(".xml")).sorted().collect(Collectors.toList());
        }
    }

    static Document parse(Path f) throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Namespace awareness is needed for getElementsByTagNameNS and getLocalName in
        // inlineAaptAttrs.
        dbf.setNamespaceAware(true);
        return dbf.newDocumentBuilder().parse(f.toFile());
    }

    static void write(Document doc, Path f) throws Exception {
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.ENCODING, "utf-8");
        try (OutputStream os = Files.newOutputStream(f)) {
            t.transform(new DOMSource(doc), new StreamResult(os));
        }
    }

    /**
     * Only element children are kept, in a new list that callers may change the tree while
     * iterating.
     */
    static List<Element> children(Element e) {
        List<Element> list = new ArrayList<>();
        for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c instanceof Element) list.add((Element) c);
        }
        return list;
    }

    static boolean hasElementChild(Element e) {
        return !children(e).isEmpty();
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse path order puts every child before its parent, so each folder is empty when
            // it is deleted.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
