#!/usr/bin/env python3
"""Android resource step of the plain Maven build (run by exec-maven-plugin in generate-sources).

Unpacks the AARs (classes into their own folders), rewrites their resources so that Debian's
aapt 1 reads them, runs aapt once (R.java for the library and every AAR package, plus the
resources .ap_), compiles R into its own folder and writes Robolectric's test_config.properties.
Usage: android.py <project dir> <output dir> <main AARs, ':'-separated> <test-only AARs, ':'-separated>
"""
import hashlib, os, re, shutil, subprocess, sys, zipfile

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
project, out = sys.argv[1], sys.argv[2]
main_aars = [a for a in sys.argv[3].split(os.pathsep) if a]
test_aars = [a for a in sys.argv[4].split(os.pathsep) if a and a not in main_aars]
manifest = os.path.join(project, "src/main/AndroidManifest.xml")
res, assets = os.path.join(project, "src/main/res"), os.path.join(project, "src/main/assets")


def stamp():
    h = hashlib.sha1(open(__file__, "rb").read() + repr((main_aars, test_aars)).encode())
    for top in (manifest, res, assets):
        for d, _, files in sorted(os.walk(top)) if os.path.isdir(top) else [("", [], [top])]:
            for f in sorted(files):
                p = os.path.join(d, f)
                if os.path.exists(p):
                    st = os.stat(p)
                    h.update(f"{p}:{st.st_mtime_ns}:{st.st_size};".encode())
    return h.hexdigest()


stamp_file = os.path.join(out, "stamp")
current = stamp()
if os.path.exists(stamp_file) and open(stamp_file).read() == current:
    sys.exit(0)
shutil.rmtree(out, ignore_errors=True)


def unpack(aars, classes):
    dirs = []
    for aar in aars:
        d = os.path.join(out, "aar", os.path.basename(aar)[:-4])
        with zipfile.ZipFile(aar) as z:
            z.extractall(d)
        libs = os.path.join(d, "libs")
        jars = [os.path.join(libs, j) for j in sorted(os.listdir(libs))] if os.path.isdir(libs) else []
        for jar in [os.path.join(d, "classes.jar")] + jars:
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    z.extractall(classes)
        dirs.append(d)
    return dirs


main_dirs = unpack(main_aars, os.path.join(out, "aar-classes"))
unpack(test_aars, os.path.join(out, "aar-test-classes"))
os.makedirs(os.path.join(out, "aar-test-classes"), exist_ok=True)

# --- rewrites of the AARs' resources (written for aapt2 and a newer framework) ---
dump = subprocess.run(["aapt", "dump", "resources", FRAMEWORK], capture_output=True, text=True).stdout
known = set(re.findall(r"spec resource 0x\w+ android:attr/(\w+):", dump))
res_dirs = [os.path.join(d, "res") for d in main_dirs if os.path.isdir(os.path.join(d, "res"))]
files = [os.path.join(r, sub, f) for r in res_dirs for sub in os.listdir(r)
         for f in os.listdir(os.path.join(r, sub))]
for r in res_dirs:  # aapt 1 knows API levels up to 29
    for sub in os.listdir(r):
        m = re.search(r"-v(\d+)$", sub)
        if m and int(m.group(1)) >= 30:
            shutil.rmtree(os.path.join(r, sub))
files = [f for f in files if os.path.exists(f) and f.endswith(".xml")]
text = {f: open(f, encoding="utf-8").read() for f in files}
macros = {}
for f, t in text.items():
    for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', t):
        macros[name] = value.strip()
fractions = {n for t in text.values() for n in re.findall(r'<dimen name="([^"]+)">-?[\d.]+%</dimen>', t)}
local_attrs = {}


def styleable_attr(m):
    name, rest = m.group(2), m.group(1) + m.group(3)
    fmt = re.search(r'\s*format="([^"]*)"', rest)
    rest = rest.replace(fmt.group(0), "") if fmt else rest  # a framework attr takes no format here
    if name in known:
        return f'<attr name="android:{name}"{rest}'
    local_attrs[name] = fmt.group(1) if fmt else local_attrs.get(name, "reference|color|float|dimension")
    return f'<attr name="android_{name}"{rest}'


for f, t in text.items():
    t = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", t)
    t = re.sub(r"@macro/([\w.]+)", lambda m: macros[m.group(1)], t)
    t = re.sub(r"@dimen/([\w.]+)", lambda m: ("@fraction/" if m.group(1) in fractions else "@dimen/") + m.group(1), t)
    unknown = lambda m: m.group(0) if m.group(1) in known else ""
    if os.path.basename(os.path.dirname(f)).startswith("values"):
        t = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', t)
        t = re.sub(r'<dimen name="([^"]+)">(-?[\d.]+%)</dimen>', r'<item type="fraction" name="\1">\2</item>', t)
        t = re.sub(r'<attr ([^>]*?)name="android:(\w+)"([^>]*>)', styleable_attr, t)
        t = re.sub(r'\s*<item name="android:(\w+)">[^<]*</item>', unknown, t)
    else:
        t = t.replace('"@id/', '"@+id/')
        t = re.sub(r'\s+android:(\w+)="[^"]*"', unknown, t)
    if t != text[f]:
        open(f, "w", encoding="utf-8").write(t)
if local_attrs:
    with open(os.path.join(res_dirs[0], "values", "android_attrs.xml"), "w") as f:
        f.write("<resources>\n" + "".join(f'<attr name="android_{n}" format="{v}"/>\n'
                                         for n, v in sorted(local_attrs.items())) + "</resources>\n")

# --- one aapt run: R.java for the library and each AAR package with resources, and the .ap_ ---
packages = []
for d in main_dirs:
    rtxt = os.path.join(d, "R.txt")
    if os.path.exists(rtxt) and os.path.getsize(rtxt) > 0:
        pkg = re.search(r'package="([^"]+)"', open(os.path.join(d, "AndroidManifest.xml")).read()).group(1)
        if pkg not in packages:
            packages.append(pkg)
gen, apk = os.path.join(out, "r-src"), os.path.join(out, "resources.ap_")
os.makedirs(gen)
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors", "-M", manifest,
       "-I", FRAMEWORK, "-J", gen, "-F", apk, "--extra-packages", ":".join(packages)]
for r in ([res] if os.path.isdir(res) else []) + res_dirs:
    cmd += ["-S", r]
if os.path.isdir(assets):
    cmd += ["-A", assets]
subprocess.run(cmd, check=True)

# --- R without aapt's javadoc (it halves javac's time), compiled into its own folder ---
sources = []
for d, _, fs in os.walk(gen):
    for f in fs:
        p = os.path.join(d, f)
        t = re.sub(r"/\*.*?\*/", "", open(p, encoding="utf-8").read(), flags=re.S)
        open(p, "w", encoding="utf-8").write(re.sub(r"\n\s*\n", "\n", t))
        sources.append(p)
subprocess.run(["javac", "-nowarn", "-proc:none", "-encoding", "UTF-8", "-d", os.path.join(out, "r-classes")]
               + sources, check=True)

config = os.path.join(out, "test-config/com/android/tools")
os.makedirs(config)
with open(os.path.join(config, "test_config.properties"), "w") as f:
    f.write(f"android_resource_apk={apk}\nandroid_merged_manifest={manifest}\n")
    if os.path.isdir(assets):
        f.write(f"android_merged_assets={assets}\n")
open(stamp_file, "w").write(current)
