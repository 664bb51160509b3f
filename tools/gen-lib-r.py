#!/usr/bin/env python3
"""Writes R.java for each library (AAR) package, holding the symbols of its R.txt with the values the app's link gave
them (what the Android Gradle plugin does). Symbols the app's R.txt lacks get 0.
Usage: gen-lib-r.py <app R.txt> <output dir> <folder of unpacked AARs>"""
import os, re, sys

app_txt, out, aars = sys.argv[1:4]

def read(path):
    table = {}
    for line in open(path):
        parts = line.split(None, 3)
        if len(parts) == 4:
            table[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return table

app = read(app_txt)
packages = {}
for name in sorted(os.listdir(aars)):
    txt = os.path.join(aars, name, "R.txt")
    manifest = os.path.join(aars, name, "AndroidManifest.xml")
    if not os.path.isfile(txt) or os.path.getsize(txt) == 0 or not os.path.isfile(manifest):
        continue
    package = re.search(r'package="([^"]+)"', open(manifest).read()).group(1)
    by_type = packages.setdefault(package, {})
    for (rtype, rname), (jtype, _) in read(txt).items():
        kind, value = app.get((rtype, rname), (jtype, "{ }" if jtype == "int[]" else "0"))
        by_type.setdefault(rtype, {})[rname] = f"    public static {jtype} {rname} = {value};"
for package, by_type in packages.items():
    folder = os.path.join(out, *package.split("."))
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, "R.java"), "w") as f:
        f.write(f"package {package};\n\npublic final class R {{\n")
        for rtype in sorted(by_type):
            f.write(f"  public static final class {rtype} {{\n" + "\n".join(v for _, v in sorted(by_type[rtype].items())) + "\n  }\n")
        f.write("}\n")
