#!/usr/bin/env python3
"""Checks that some sources compile with everything they reference (the staged build's rule).

  python3 tools/check.py src/main/java/a/B.java src/main/java/c/D.kt ...

Java files are compiled with src/main/java, stubs/ and the generated R on javac's source path,
so every error in a file they reach is shown; Kotlin files with those as Java source roots.
Writes nothing in the tree (classes go to a temporary folder). Needs `mvn -q generate-sources`
run once (BUILD_DIR, default target/, holds the aars and R).
"""
import os, subprocess, sys, tempfile
sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
import stage

def main(args):
    stage.aar_classes()
    cp = stage.classpath()
    r = stage.BUILD + "/generated-sources/r"
    out = tempfile.mkdtemp()
    files = [os.path.abspath(a) for a in args]
    kts = [f for f in files if f.endswith(".kt")]
    javas = [f for f in files if f.endswith(".java")]
    rc = 0
    # Kotlin classes of the tree that the Java files may reach: the last full build's
    ktcp = stage.BUILD + "/classes"
    if kts:
        o = stage.run(["java", "-Xmx6g", "-cp", stage.kotlin_cp(), "org.jetbrains.kotlin.cli.jvm.K2JVMCompiler",
                       "-no-stdlib", "-no-reflect", "-jvm-target", "17", "-nowarn", "-d", out + "/kt",
                       "-Xjava-source-roots=" + ",".join([stage.SRC, os.path.join(stage.ROOT, "stubs"), r]),
                       "-cp", cp + ":" + stage.STDLIB] + kts)
        print(o); rc |= "error" in o
        ktcp = out + "/kt:" + ktcp
    if javas:
        o = stage.run(["javac", "-J-Xmx8g", "-nowarn", "-Xmaxerrs", "100000", "-proc:none", "-encoding", "UTF-8",
                       "--release", "17", "-d", out + "/j", "-cp", cp + ":" + ktcp, "-sourcepath",
                       ":".join([stage.SRC, os.path.join(stage.ROOT, "stubs"), r])] + javas)
        print(o); rc |= "error" in o
    print("OK" if not rc else "ERRORS")
    return rc

if __name__ == "__main__":
    sys.exit(main(sys.argv[1:]))
