#!/usr/bin/env python3
"""Build step (generate-sources, called by resources.py): prepares the web stand-in (stubs/stubweb/WebStandIn.java)
for the outside sites the app reads. Collects every host name (and port) named in a http:// or https:// string
literal of src/main/java (literal IP addresses are left out: they stay unreached) and writes to target/stub-web/:
hosts (each name -> 127.0.0.1, read by the JVM through -Djdk.net.hosts.file), ports (the http and https ports the
stand-in binds), keystore.p12 (a self-signed key pair whose SAN lists the names, localhost and 127.0.0.1) and
truststore.p12 (its certificate), both with password "changeit". keytool only runs when the names change."""
import os, re, subprocess, sys

base = sys.argv[1]
out = os.path.join(sys.argv[2], "stub-web")
names, ports = set(), {"http": {80}, "https": {443}}
for root, _, files in os.walk(os.path.join(base, "src", "main", "java")):
    for f in files:
        if f.endswith(".java"):
            text = open(os.path.join(root, f), encoding="utf-8", errors="replace").read()
            for literal in re.findall(r'"(?:[^"\\\n]|\\.)*"', text):
                for scheme, host, port in re.findall(r"(https?)://([A-Za-z0-9.-]+)(?::(\d+))?", literal):
                    host = host.lower().strip(".")
                    if re.fullmatch(r"[\d.]+", host) or "." not in host:
                        continue
                    names.add(host)
                    if port:
                        ports[scheme].add(int(port))

names = sorted(names)
stamp = "\n".join(names) + "\nhttp %s\nhttps %s\n" % tuple(
    " ".join(map(str, sorted(ports[s]))) for s in ("http", "https"))
os.makedirs(out, exist_ok=True)
files = [os.path.join(out, f) for f in ("names", "hosts", "ports", "keystore.p12", "truststore.p12")]
if all(os.path.exists(f) for f in files) and open(files[0]).read() == stamp:
    sys.exit(0)

with open(os.path.join(out, "hosts"), "w") as f:
    f.write("127.0.0.1 localhost\n" + "".join("127.0.0.1 %s\n" % n for n in names))
with open(os.path.join(out, "ports"), "w") as f:
    f.write(stamp[stamp.index("http "):])
for f in files[3:] + [os.path.join(out, "stubweb.cer")]:
    if os.path.exists(f):
        os.remove(f)


def keytool(*args):
    r = subprocess.run(["keytool"] + list(args) + ["-storetype", "PKCS12", "-storepass", "changeit"],
                       capture_output=True, text=True)
    if r.returncode:
        sys.exit("keytool failed: " + r.stdout + r.stderr)


san = ",".join(["dns:" + n for n in names] + ["dns:localhost", "ip:127.0.0.1"])
keytool("-genkeypair", "-alias", "stubweb", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
        "-dname", "CN=stubweb", "-ext", "SAN=" + san, "-keystore", files[3], "-keypass", "changeit")
keytool("-exportcert", "-alias", "stubweb", "-keystore", files[3], "-file", os.path.join(out, "stubweb.cer"))
keytool("-importcert", "-noprompt", "-alias", "stubweb", "-file", os.path.join(out, "stubweb.cer"), "-keystore", files[4])
with open(files[0], "w") as f:
    f.write(stamp)
