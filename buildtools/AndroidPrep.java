/*
 * Build step run by Maven (exec-maven-plugin) before Kotlin compiles: Maven puts no .aar on a
 * class path, so this unpacks each AAR's classes.jar and libs/*.jar into the class output, merges
 * the libraries' manifest components into the app manifest, and runs Debian's aapt over the app's
 * and the libraries' resources to make R classes (compiled here with javax.tools) and the
 * resources.ap_ that Robolectric loads.
 *
 * Usage: java buildtools/AndroidPrep.java <package> <android dir> <classes dir> <test classes dir>
 * The android dir holds aars/main and aars/test (copied there by maven-dependency-plugin).
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import javax.tools.ToolProvider;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AndroidPrep {
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    static final String TOOLS_NS = "http://schemas.android.com/tools";

    /** Framework resources this aapt knows, as "type/name" (attrs as "attr/name"). */
    static final Set<String> known = new HashSet<>();

    public static void main(String[] args) throws Exception {
        String pkg = args[0];
        Path dir = Paths.get(args[1]);
        Path classes = Paths.get(args[2]);
        Path testClasses = Paths.get(args[3]);
        List<Path> mainAars = list(dir.resolve("aars/main"), ".aar");
        Set<String> mainNames = mainAars.stream().map(p -> p.getFileName().toString()).collect(Collectors.toSet());
        List<Path> testAars = new ArrayList<>();
        for (Path p : list(dir.resolve("aars/test"), ".aar")) if (!mainNames.contains(p.getFileName().toString())) testAars.add(p);

        // Skip the whole step when nothing it reads has changed since the last run.
        String stamp = stamp(mainAars, testAars);
        Path stampFile = dir.resolve("prep.stamp");
        Path marker = classes.resolve(pkg.replace('.', '/') + "/R.class");
        if (Files.exists(stampFile) && Files.exists(marker) && Files.exists(testClasses.resolve(".aars-unpacked"))
                && Files.readString(stampFile).equals(stamp)) {
            System.out.println("AndroidPrep: up to date");
            return;
        }

        for (Path aar : mainAars) unpackClasses(aar, classes);
        for (Path aar : testAars) unpackClasses(aar, testClasses);
        Files.createDirectories(testClasses);
        Files.writeString(testClasses.resolve(".aars-unpacked"), "");

        loadFramework();
        Path resRoot = dir.resolve("res");
        deleteTree(resRoot);
        List<Path> resDirs = new ArrayList<>();
        Set<String> packages = new TreeSet<>();
        List<Document> libraryManifests = new ArrayList<>();
        List<Path> all = new ArrayList<>(mainAars);
        all.addAll(testAars);
        for (Path aar : all) {
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                ZipEntry manifest = zip.getEntry("AndroidManifest.xml");
                if (manifest == null) continue;
                Document doc = parse(zip.getInputStream(manifest).readAllBytes());
                libraryManifests.add(doc);
                String libPackage = doc.getDocumentElement().getAttribute("package");
                ZipEntry rTxt = zip.getEntry("R.txt");
                if (rTxt != null && zip.getInputStream(rTxt).readAllBytes().length > 0) packages.add(libPackage);
                Path out = resRoot.resolve(aar.getFileName().toString().replace(".aar", ""));
                boolean any = false;
                for (ZipEntry e : zip.stream().collect(Collectors.toList())) {
                    if (e.isDirectory() || !e.getName().startsWith("res/")) continue;
                    byte[] data = zip.getInputStream(e).readAllBytes();
                    if (e.getName().endsWith(".xml")) data = fixXml(e.getName(), new String(data, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
                    Path target = out.resolve(e.getName());
                    Files.createDirectories(target.getParent());
                    Files.write(target, data);
                    any = true;
                }
                if (any) resDirs.add(out.resolve("res"));
            }
        }

        Path merged = dir.resolve("AndroidManifest.xml");
        mergeManifest(Paths.get("src/main/AndroidManifest.xml"), libraryManifests, pkg, merged);

        Path gen = dir.resolve("gen");
        deleteTree(gen);
        Files.createDirectories(gen);
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", merged.toString(), "-I", FRAMEWORK, "-J", gen.toString(), "-F", dir.resolve("resources.ap_").toString()));
        if (Files.isDirectory(Paths.get("src/main/assets"))) cmd.addAll(List.of("-A", "src/main/assets"));
        if (Files.isDirectory(Paths.get("src/main/res"))) cmd.addAll(List.of("-S", "src/main/res"));
        for (Path r : resDirs) cmd.addAll(List.of("-S", r.toString()));
        packages.remove(pkg);
        if (!packages.isEmpty()) cmd.addAll(List.of("--extra-packages", String.join(":", packages)));
        run(cmd);

        List<String> sources;
        try (Stream<Path> s = Files.walk(gen)) {
            sources = s.filter(p -> p.toString().endsWith(".java")).map(Path::toString).collect(Collectors.toList());
        }
        List<String> javac = new ArrayList<>(List.of("-nowarn", "-encoding", "UTF-8", "-d", classes.toString()));
        javac.addAll(sources);
        Files.createDirectories(classes);
        if (ToolProvider.getSystemJavaCompiler().run(null, null, null, javac.toArray(new String[0])) != 0) {
            throw new IllegalStateException("javac failed on the generated R classes");
        }
        Files.writeString(stampFile, stamp);
        System.out.println("AndroidPrep: " + mainAars.size() + " main and " + testAars.size() + " test AARs, "
                + (packages.size() + 1) + " R packages");
    }

    static List<Path> list(Path dir, String suffix) throws IOException {
        if (!Files.isDirectory(dir)) return new ArrayList<>();
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(p -> p.toString().endsWith(suffix)).sorted().collect(Collectors.toList());
        }
    }

    static String stamp(List<Path> mainAars, List<Path> testAars) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Path p : mainAars) sb.append("m ").append(p.getFileName()).append(' ').append(Files.size(p)).append('\n');
        for (Path p : testAars) sb.append("t ").append(p.getFileName()).append(' ').append(Files.size(p)).append('\n');
        sb.append(hashFile(Paths.get("buildtools/AndroidPrep.java")));
        for (String root : List.of("src/main/AndroidManifest.xml", "src/main/res", "src/main/assets")) {
            Path r = Paths.get(root);
            if (!Files.exists(r)) continue;
            try (Stream<Path> s = Files.walk(r)) {
                for (Path p : s.filter(Files::isRegularFile).sorted().collect(Collectors.toList())) {
                    sb.append(p).append(' ').append(hashFile(p)).append('\n');
                }
            }
        }
        return sb.toString();
    }

    static String hashFile(Path p) throws IOException {
        return Integer.toHexString(java.util.Arrays.hashCode(Files.readAllBytes(p)));
    }

    static void unpackClasses(Path aar, Path out) throws IOException {
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : zip.stream().collect(Collectors.toList())) {
                String n = e.getName();
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    unpackJar(zip.getInputStream(e), out);
                }
            }
        }
    }

    static void unpackJar(InputStream in, Path out) throws IOException {
        try (ZipInputStream jar = new ZipInputStream(in)) {
            for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
                String n = e.getName();
                if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.matches("META-INF/.*\\.(SF|RSA|DSA)")) continue;
                Path target = out.resolve(n).normalize();
                if (!target.startsWith(out)) continue;
                Files.createDirectories(target.getParent());
                Files.write(target, jar.readAllBytes());
            }
        }
    }

    static void loadFramework() throws Exception {
        Process p = new ProcessBuilder("aapt", "dump", "resources", FRAMEWORK).redirectErrorStream(true).start();
        Pattern line = Pattern.compile("resource 0x01\\w+ android:(\\w+)/([\\w.]+):");
        try (var reader = p.inputReader()) {
            for (String s; (s = reader.readLine()) != null; ) {
                Matcher m = line.matcher(s);
                if (m.find()) known.add(m.group(1) + "/" + m.group(2));
            }
        }
        p.waitFor();
    }

    static boolean knownAttr(String name) {
        return known.contains("attr/" + name);
    }

    static final Pattern ATTR_REF = Pattern.compile("\\?android:(?:attr/)?([\\w.]+)");
    static final Pattern RES_REF = Pattern.compile("@android:(\\w+)/([\\w.]+)");
    static final Pattern XML_ATTR = Pattern.compile("\\s+android:(\\w+)=\"[^\"]*\"");
    static final Pattern STYLE_ITEM = Pattern.compile("<item\\s+name=\"android:(\\w+)\"[^>]*?(/>|>[\\s\\S]*?</item>)");
    static final Pattern STYLEABLE_ATTR = Pattern.compile("<attr\\s+name=\"android:(\\w+)\"\\s*/>");
    static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([\\w.]+)\"\\s*/>");

    /**
     * This aapt knows API 29 only: framework attributes and resources it does not know are dropped
     * (style items, XML attributes) or replaced by @null (references); a declare-styleable entry
     * for one becomes a local attr "android_X" so R.styleable indexes stay. aapt v1 also rejects
     * <id name="x"/>, which becomes <item name="x" type="id"/>.
     */
    static String fixXml(String name, String xml) {
        xml = replaceAll(STYLEABLE_ATTR, xml, m -> knownAttr(m.group(1)) ? m.group()
                : "<attr name=\"android_" + m.group(1) + "\" format=\"reference|color|dimension|float|integer|boolean|string|fraction\"/>");
        xml = replaceAll(STYLE_ITEM, xml, m -> knownAttr(m.group(1)) ? m.group() : "");
        xml = replaceAll(XML_ATTR, xml, m -> knownAttr(m.group(1)) ? m.group() : "");
        xml = replaceAll(ATTR_REF, xml, m -> knownAttr(m.group(1)) ? m.group() : "@null");
        xml = replaceAll(RES_REF, xml, m -> known.contains(m.group(1) + "/" + m.group(2)) ? m.group() : "@null");
        if (name.startsWith("res/values")) xml = replaceAll(ID_TAG, xml, m -> "<item name=\"" + m.group(1) + "\" type=\"id\"/>");
        return xml;
    }

    static String replaceAll(Pattern p, String s, java.util.function.Function<Matcher, String> f) {
        Matcher m = p.matcher(s);
        StringBuilder sb = new StringBuilder();
        while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(f.apply(m)));
        m.appendTail(sb);
        return sb.toString();
    }

    static Document parse(byte[] xml) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        return f.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
    }

    /**
     * Adds the libraries' permissions and application components to the app manifest. Components
     * with the same tag and name (e.g. androidx.startup's InitializationProvider) are declared once,
     * with the children of every declaration; tools:* attributes are dropped, elements marked
     * tools:node="remove" are skipped, and ${applicationId} is filled in.
     */
    static void mergeManifest(Path appManifest, List<Document> libraries, String pkg, Path out) throws Exception {
        Document app = parse(Files.readAllBytes(appManifest));
        Element root = app.getDocumentElement();
        Element application = (Element) root.getElementsByTagName("application").item(0);
        Set<String> permissions = new LinkedHashSet<>();
        for (Element e : children(root)) if (e.getTagName().equals("uses-permission")) permissions.add(e.getAttributeNS(ANDROID_NS, "name"));
        for (Document lib : libraries) {
            for (Element e : children(lib.getDocumentElement())) {
                if (e.getTagName().equals("uses-permission") && permissions.add(e.getAttributeNS(ANDROID_NS, "name"))) {
                    root.insertBefore(importClean(app, e), application);
                }
                if (!e.getTagName().equals("application")) continue;
                for (Element component : children(e)) {
                    if ("remove".equals(component.getAttributeNS(TOOLS_NS, "node"))) continue;
                    Element existing = find(application, component);
                    if (existing == null) {
                        application.appendChild(importClean(app, component));
                    } else {
                        for (Element child : children(component)) if (find(existing, child) == null) existing.appendChild(importClean(app, child));
                    }
                }
            }
        }
        var transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        transformer.transform(new DOMSource(app), new StreamResult(bytes));
        Files.writeString(out, bytes.toString(StandardCharsets.UTF_8).replace("${applicationId}", pkg));
    }

    static Element find(Element parent, Element like) {
        for (Element e : children(parent)) {
            if (e.getTagName().equals(like.getTagName())
                    && e.getAttributeNS(ANDROID_NS, "name").equals(like.getAttributeNS(ANDROID_NS, "name"))) return e;
        }
        return null;
    }

    static Element importClean(Document into, Element e) {
        Element copy = (Element) into.importNode(e, true);
        stripTools(copy);
        return copy;
    }

    static void stripTools(Element e) {
        var attrs = e.getAttributes();
        for (int i = attrs.getLength() - 1; i >= 0; i--) {
            Node a = attrs.item(i);
            if (TOOLS_NS.equals(a.getNamespaceURI()) || ("xmlns:tools".equals(a.getNodeName()))) e.removeAttributeNode((org.w3c.dom.Attr) a);
        }
        for (Element c : children(e)) stripTools(c);
    }

    static List<Element> children(Element e) {
        List<Element> out = new ArrayList<>();
        NodeList nodes = e.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) if (nodes.item(i) instanceof Element) out.add((Element) nodes.item(i));
        return out;
    }

    static void run(List<String> cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            System.err.println(output);
            throw new IllegalStateException("aapt failed");
        }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            for (Path x : s.sorted(java.util.Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x);
        }
    }
}
