#!/usr/bin/env python3
"""Works out the staged build's exclusion list, excluded-sources.txt.

Starts from every source under src/main/java, compiles the Kotlin files (seeing the Java ones)
and the Java files (against the Kotlin classes) with the build's class path, drops each file that
reports an error, and repeats until what is left compiles. The list is written grouped by the
first error that dropped each file. Files under a '# kept out' heading stay out whatever happens.
Run `mvn -q generate-sources` first (aars, R), then: python3 tools/stage.py
"""
import glob, os, re, shutil, subprocess, sys, tempfile
from collections import defaultdict

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = os.path.join(ROOT, "src/main/java")
BUILD = os.environ.get("BUILD_DIR", os.path.join(ROOT, "target"))
os.chdir(ROOT)
M2 = os.path.expanduser("~/.m2/repository/org/jetbrains")
STDLIB = M2 + "/kotlin/kotlin-stdlib/1.9.25/kotlin-stdlib-1.9.25.jar"

def classpath():
    cpfile = BUILD + "/cp.txt"
    if not os.path.exists(cpfile):
        subprocess.run(["mvn", "-q", "org.apache.maven.plugins:maven-dependency-plugin:3.6.1:build-classpath",
                        "-Dmdep.outputFile=" + cpfile, "-DincludeScope=compile", "-Dbuild.dir=" + BUILD], check=True)
    jars = [j for j in open(cpfile).read().strip().split(":") if j.endswith(".jar")]
    return ":".join([BUILD + "/aar-classes"] + jars)

def kotlin_cp():
    pats = ["kotlin/kotlin-compiler-embeddable/1.9.25/*.jar", "kotlin/kotlin-stdlib/1.9.25/*.jar",
            "kotlin/kotlin-script-runtime/1.9.25/*.jar", "kotlin/kotlin-reflect/1.6.10/*.jar",
            "kotlin/kotlin-daemon-embeddable/1.9.25/*.jar", "intellij/deps/trove4j/*/*.jar", "annotations/13.0/*.jar"]
    return ":".join(j for p in pats for j in glob.glob(os.path.join(M2, p)) if not j.endswith("sources.jar"))

def aar_classes():
    """The aars' classes, unpacked once, for the compilers' class path."""
    d = BUILD + "/aar-classes"
    if not os.path.isdir(d):
        os.makedirs(d)
        for j in glob.glob(BUILD + "/aars/*/classes.jar") + glob.glob(BUILD + "/aars/*/libs/*.jar"):
            if "/monitor" not in j:
                subprocess.run(["unzip", "-qo", j, "-x", "META-INF/*", "-d", d], stderr=subprocess.DEVNULL)

ERR = re.compile(r"^(/[^:]+\.(?:java|kt)):\d+:(?:\d+:)? error: (.*(?:\n(?!/).*){0,3})", re.M)
KERR = re.compile(r"^(?:e: (?:file://)?)?([^:\s]+\.kt):\d+:\d+:? error: (.*)", re.M)
SUPER = re.compile(r"^    class ([\w.]+), unresolved supertypes: (.*)", re.M)

def run(cmd):
    p = subprocess.run(cmd, capture_output=True, text=True)
    return p.stdout + p.stderr

def kotlinc(files, cp, out, java_roots):
    return run(["java", "-Xmx6g", "-cp", kotlin_cp(), "org.jetbrains.kotlin.cli.jvm.K2JVMCompiler", "-no-stdlib",
                "-no-reflect", "-jvm-target", "17", "-nowarn", "-d", out, "-cp", cp + ":" + STDLIB] + files + java_roots)

def main():
    aar_classes()
    stubs = glob.glob("stubs/**/*.java", recursive=True) + glob.glob("stubs/**/*.kt", recursive=True)
    gen = glob.glob(BUILD + "/generated-sources/r/**/*.java", recursive=True)
    every = sorted(os.path.relpath(f, SRC) for f in glob.glob(SRC + "/**/*.*", recursive=True)
                   if f.endswith((".java", ".kt")))
    forced, kept, keep = set(), [], False
    if os.path.exists("excluded-sources.txt"):
        for line in open("excluded-sources.txt"):
            line = line.rstrip("\n")
            if line.startswith("#"):
                keep = line.lower().startswith("# kept out")
                if keep: kept.append(line)
            elif line.strip() and keep:
                forced.add(line.strip()); kept.append(line)
    inc = [f for f in every if f not in forced]
    cp = classpath()
    out = tempfile.mkdtemp()
    why = {}
    while True:
        kts = [f for f in inc if f.endswith(".kt")]
        javas = [f for f in inc if f.endswith(".java")]
        bad = {}
        ktout = out + "/kt"
        shutil.rmtree(ktout, ignore_errors=True); shutil.rmtree(out + "/j", ignore_errors=True)
        os.makedirs(ktout, exist_ok=True)
        if kts:
            o = kotlinc([SRC + "/" + f for f in inc] + stubs + gen, cp, ktout, [])
            for m, msg in KERR.findall(o):
                bad.setdefault(os.path.relpath(os.path.abspath(m), SRC), msg)
            for c, msg in SUPER.findall(o):
                parts = c.split(".")
                for i in range(len(parts), 0, -1):
                    for ext in (".java", ".kt"):
                        f = "/".join(parts[:i]) + ext
                        if f in inc: bad.setdefault(f, "unresolved supertype " + msg)
            if not bad and re.search(r"^(e: |error: )", o, re.M):
                print(o[-3000:]); sys.exit(1)
        if not bad:
            with open(out + "/files", "w") as fh:
                fh.write("\n".join([SRC + "/" + f for f in javas] + stubs + gen))
            o = run(["javac", "-J-Xmx8g", "-nowarn", "-Xmaxerrs", "1000000", "-proc:none", "-implicit:none",
                     "-encoding", "UTF-8", "--release", "17", "-d", out + "/j", "-cp", cp + ":" + ktout, "@" + out + "/files"])
            for m, msg in ERR.findall(o):
                if m.startswith(SRC):
                    bad.setdefault(os.path.relpath(m, SRC), msg)
            if not bad and re.search(r"^\d+ errors?$", o, re.M):
                print(o[-3000:]); sys.exit(1)
        print(f"{len(inc)} in, {len(bad)} with errors", flush=True)
        if not bad:
            break
        why.update(bad)
        inc = [f for f in inc if f not in bad]
    groups = defaultdict(list)
    for f in every:
        if f not in inc and f not in forced:
            m = why.get(f, "")
            sym = re.search(r"symbol:\s+(.*)", m)
            m = m.split("\n")[0] + (": " + sym.group(1) if sym else "")
            groups[m.strip()[:150]].append(f)
    with open("excluded-sources.txt", "w") as fh:
        fh.write("# Sources left out of the build (README, 'What is out'), written by tools/stage.py:\n"
                 "# each file below does not compile yet with everything it references; the heading\n"
                 "# above a group is the first error that kept its files out.\n")
        for msg in sorted(groups, key=lambda k: -len(groups[k])):
            fh.write(f"\n# {msg}\n" + "".join(f + "\n" for f in groups[msg]))
        if kept:
            fh.write("\n" + "\n".join(kept) + "\n")
    print(f"{len(inc)} compile, {len(every) - len(inc)} left out")
    stage_tests(out, cp, ktout)

def stage_tests(out, cp, ktout):
    """Tests whose code under test is not in the build yet stay out too (excluded-tests.txt)."""
    cpfile = BUILD + "/cp-test.txt"
    if not os.path.exists(cpfile):
        subprocess.run(["mvn", "-q", "org.apache.maven.plugins:maven-dependency-plugin:3.6.1:build-classpath",
                        "-Dmdep.outputFile=" + cpfile, "-DincludeScope=test", "-Dbuild.dir=" + BUILD], check=True)
    tcp = ":".join(j for j in open(cpfile).read().strip().split(":") if j.endswith(".jar"))
    tsrc = os.path.join(ROOT, "src/test/java")
    tests = sorted(os.path.relpath(f, tsrc) for f in glob.glob(tsrc + "/**/*.java", recursive=True))
    kept, keep = [], False
    if os.path.exists("excluded-tests.txt"):
        for line in open("excluded-tests.txt"):
            line = line.rstrip("\n")
            if line.startswith("#"):
                keep = line.lower().startswith("# kept out")
                if keep: kept.append(line)
            elif line.strip() and keep:
                kept.append(line)
    held = {l.strip() for l in kept if not l.startswith("#")}
    inc, why = [t for t in tests if t not in held], {}
    while inc:
        shutil.rmtree(out + "/t", ignore_errors=True)
        with open(out + "/tfiles", "w") as fh:
            fh.write("\n".join(tsrc + "/" + f for f in inc))
        o = run(["javac", "-J-Xmx4g", "-nowarn", "-Xmaxerrs", "100000", "-proc:none", "-implicit:none", "-encoding",
                 "UTF-8", "--release", "17", "-d", out + "/t", "-cp", ":".join([out + "/j", ktout, cp, tcp]),
                 "@" + out + "/tfiles"])
        bad = {}
        for m, msg in ERR.findall(o):
            if m.startswith(tsrc):
                bad.setdefault(os.path.relpath(m, tsrc), msg)
        if not bad:
            break
        why.update(bad)
        inc = [f for f in inc if f not in bad]
    with open("excluded-tests.txt", "w") as fh:
        fh.write("# Tests left out of the build until the code they test compiles (tools/stage.py).\n")
        for f in tests:
            if f not in inc and f not in held:
                fh.write(f"# {why.get(f, '').splitlines()[0][:150] if why.get(f) else ''}\n{f}\n")
        if kept:
            fh.write("\n" + "\n".join(kept) + "\n")
    print(f"{len(inc)} tests compile, {len(tests) - len(inc)} left out")

if __name__ == "__main__":
    main()
