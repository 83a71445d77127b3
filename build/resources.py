#!/usr/bin/env python3
"""Build step (generate-sources): unpacks the AARs that Maven copied to target/aars, puts their classes on the
class paths, links the app's and the libraries' resources with Debian's aapt into R classes and the resource
package that Robolectric loads, and makes the web stand-in's hosts file and certificate (build/stubweb.py)."""
import os, re, shutil, subprocess, sys, zipfile

base = sys.argv[1]
target = sys.argv[2]
aars = os.path.join(target, "aars")
unpacked = os.path.join(target, "aars-unpacked")
framework = "/usr/share/android-framework-res/framework-res.apk"


def unzip_classes(aar, dest):
    with zipfile.ZipFile(aar) as z:
        for name in z.namelist():
            if name == "classes.jar" or (name.startswith("libs/") and name.endswith(".jar")):
                with zipfile.ZipFile(z.open(name)) as jar:
                    for entry in jar.namelist():
                        if entry.endswith(".class") or not (entry.endswith("/") or entry.startswith("META-INF/")):
                            jar.extract(entry, dest)


def fix_res(res):
    """Rewrites a library's res/ so that aapt v1, which links against API 29, accepts it."""
    for folder in os.listdir(res):
        m = re.search(r"-v(\d+)", folder)
        if m and int(m.group(1)) >= 30:
            shutil.rmtree(os.path.join(res, folder))
    for folder in os.listdir(res):
        for name in os.listdir(os.path.join(res, folder)):
            path = os.path.join(res, folder, name)
            if not name.endswith(".xml"):
                continue
            text = open(path, encoding="utf-8").read()
            if folder.startswith("values"):
                text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                text = re.sub(r'<attr format="[^"]*" (name="android:)', r"<attr \1", text)
                text = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r"\1", text)
                for dimen in re.findall(r'<dimen name="([^"]+)">[\d.]+%</dimen>', text):
                    text = text.replace("@dimen/" + dimen + "<", "@fraction/" + dimen + "<")
                text = re.sub(r'<dimen name="([^"]+)">([\d.]+%)</dimen>', r'<item name="\1" type="fraction">\2</item>', text)
            else:
                text = text.replace('"@id/', '"@+id/')
            open(path, "w", encoding="utf-8").write(text)


def uses_r(aar):
    """The package whose R the AAR's classes read, or None."""
    with zipfile.ZipFile(aar) as z:
        manifest = z.read("AndroidManifest.xml").decode("utf-8")
        package = re.search(r'package="([^"]+)"', manifest).group(1)
        if "classes.jar" not in z.namelist():
            return None
        needle = (package.replace(".", "/") + "/R$").encode()
        with zipfile.ZipFile(z.open("classes.jar")) as jar:
            for entry in jar.namelist():
                if entry.endswith(".class") and needle in jar.read(entry):
                    return package
    return None


res_dirs, packages = [], []
shutil.rmtree(unpacked, ignore_errors=True)
for scope, dest in (("main", "classes"), ("test", "test-classes")):
    for aar in sorted(os.listdir(os.path.join(aars, scope))):
        path = os.path.join(aars, scope, aar)
        unzip_classes(path, os.path.join(target, dest))
        if scope != "main":
            continue
        out = os.path.join(unpacked, aar[:-4])
        with zipfile.ZipFile(path) as z:
            for name in z.namelist():
                if name.startswith("res/"):
                    z.extract(name, out)
        if os.path.isdir(os.path.join(out, "res")):
            fix_res(os.path.join(out, "res"))
            res_dirs.append(os.path.join(out, "res"))
        package = uses_r(path)
        if package:
            packages.append(package)

gen = os.path.join(target, "generated-sources", "r")
shutil.rmtree(gen, ignore_errors=True)
os.makedirs(gen)
apk = os.path.join(target, "resources.ap_")
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
       "-M", os.path.join(base, "src/main/AndroidManifest.xml"), "-S", os.path.join(base, "src/main/res")]
for res in res_dirs:
    cmd += ["-S", res]
cmd += ["-I", framework, "--extra-packages", ":".join(packages), "-J", gen, "-F", apk]
subprocess.run(cmd, check=True)

config = os.path.join(target, "test-classes", "com", "android", "tools")
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, "test_config.properties"), "w") as f:
    f.write("android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.norrito\n"
            % (apk, os.path.join(base, "src/main/AndroidManifest.xml")))

subprocess.run([sys.executable, os.path.join(base, "build", "stubweb.py"), base, target], check=True)
