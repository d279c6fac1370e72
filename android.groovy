// Android glue for a plain Maven build, run by gmavenplus at generate-sources (bound: project, session, log).
// 1. Unpacks every resolved AAR under target/android/aar and puts its classes.jar on the compile and test class paths
//    (the artifact keeps its coordinates; only its file and its "added to class path" handler change).
// 2. aapt v1 links src/main/res (+ res/values/public.xml for the fixed ids of the app's own R.java) with the AARs' res/
//    into target/android/resources.ap_ and writes the libraries' R classes (--extra-packages) to target/android/r,
//    which becomes a compile source root. The app's own com/.../R.java from aapt is deleted: the sources carry theirs.
// 3. Writes com/android/tools/test_config.properties (Robolectric's binary-resources entry point) to test-classes.
// 4. The sources in the build: src/main/java less the globs of the pom's app.excludes, copied to target/android/src,
//    which replaces src/main/java as a compile source root (kotlinc and javac both read it); stubs/ is added.
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream
import org.apache.maven.artifact.handler.manager.ArtifactHandlerManager

def props = project.properties
def appPackage = props['android.package']
def frameworkRes = props['android.frameworkRes']
def base = project.basedir
def out = new File(project.build.directory, 'android')
def manifest = new File(base, 'src/main/AndroidManifest.xml')
def appRes = new File(base, 'src/main/res')
def assets = new File(base, 'src/main/assets')

if (!new File(frameworkRes).isFile()) {
    throw new RuntimeException("${frameworkRes} missing: apt-get install -y aapt android-framework-res")
}
def jarHandler = session.container.lookup(ArtifactHandlerManager).getArtifactHandler('jar')
def resDirs = []
def packages = new LinkedHashSet()
def aars = project.artifacts.findAll { it.type == 'aar' }
aars.each { a ->
    def dir = new File(out, "aar/${a.groupId}/${a.artifactId}-${a.version}")
    if (!new File(dir, 'AndroidManifest.xml').exists()) {
        def zip = new ZipFile(a.file)
        zip.entries().findAll { !it.directory }.each { e ->
            def f = new File(dir, e.name)
            f.parentFile.mkdirs()
            f.withOutputStream { o -> o << zip.getInputStream(e) }
        }
        zip.close()
        // aapt v1 does not know the <id name=".."/> shorthand of current AARs, and API 29's framework-res (the newest
        // that aapt v1 reads) lacks android:attr/lStar (API 31; only androidx.core's ColorStateListItem styleable uses it)
        if (new File(dir, 'res').isDirectory()) new File(dir, 'res').eachFileRecurse { f ->
            if (f.name.endsWith('.xml') && f.parentFile.name.startsWith('values')) {
                def t = f.text
                def n = t.replaceAll(/<id (name="[^"]*")\s*\/>/, '<item type="id" $1/>')
                         .replaceAll(/\s*<attr name="android:lStar"\s*\/>/, '')
                if (n != t) f.text = n
            }
        }
    }
    def classes = new File(dir, 'classes.jar')
    def libs = new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }
    if (classes.exists() && libs) {          // e.g. emoji2's libs/repackaged.jar: merge it into one class-path jar
        def merged = new File(dir, 'classes-and-libs.jar')
        if (!merged.exists()) {
            def seen = [] as Set
            def zos = new ZipOutputStream(merged.newOutputStream())
            ([classes] + libs).each { j ->
                def z = new ZipFile(j)
                z.entries().findAll { !it.directory && seen.add(it.name) }.each { e ->
                    zos.putNextEntry(new ZipEntry(e.name))
                    zos << z.getInputStream(e)
                    zos.closeEntry()
                }
                z.close()
            }
            zos.close()
        }
        classes = merged
    }
    if (classes.exists()) {
        a.file = classes
        a.artifactHandler = jarHandler
    }
    def res = new File(dir, 'res')
    if (res.isDirectory() && res.list().length > 0) resDirs << res
    def rtxt = new File(dir, 'R.txt')
    if (rtxt.exists() && rtxt.length() > 0) {
        packages << new groovy.xml.XmlSlurper().parse(new File(dir, 'AndroidManifest.xml')).@package.text()
    }
}
packages.remove(appPackage)

def rDir = new File(out, 'r')
rDir.deleteDir()
rDir.mkdirs()
def apk = new File(out, 'resources.ap_')
def cmd = ['aapt', 'package', '-f', '--auto-add-overlay', '-m', '-J', rDir.path,
           '-M', manifest.path, '-I', frameworkRes, '-F', apk.path]
if (packages) cmd += ['--extra-packages', packages.join(':')]
// first -S wins: the app's res, then the libraries' in pom order (tools/resolve.py lists dependents before dependencies)
([appRes] + resDirs).findAll { it.isDirectory() }.each { cmd += ['-S', it.path] }
if (assets.isDirectory()) cmd += ['-A', assets.path]
def t0 = System.currentTimeMillis()
def proc = cmd.execute()
def sout = new StringBuilder(), serr = new StringBuilder()
proc.consumeProcessOutput(sout, serr)
def rc = proc.waitFor()
new File(out, 'aapt.log').text = cmd.join(' ') + '\n' + sout + serr
if (rc != 0) {
    log.error(serr.toString())
    throw new RuntimeException("aapt failed (${rc}), see ${out}/aapt.log")
}
def appR = new File(rDir, appPackage.replace('.', '/') + '/R.java')
appR.delete()
appR.parentFile.delete()
// keep R.styleable.ColorStateListItem_android_lStar (read by androidx.core only on API 31+): alias of the app:lStar index
rDir.eachFileRecurse { f ->
    if (f.name == 'R.java') {
        def t = f.text
        def n = t.replaceAll(/(?m)^(\s*public static final int ColorStateListItem)_lStar( = \d+;)$/, '$1_lStar$2\n$1_android_lStar$2')
        if (n != t) f.text = n
    }
}
project.addCompileSourceRoot(rDir.path)

def javaDir = new File(base, 'src/main/java')
def srcCopy = new File(out, 'src')
srcCopy.deleteDir()
def fs = java.nio.file.FileSystems.default
def excludes = (props['app.excludes'] ?: '').split(/\s+/).findAll { it }.collect { fs.getPathMatcher('glob:' + it) }
javaDir.eachFileRecurse(groovy.io.FileType.FILES) { f ->
    def rel = javaDir.toPath().relativize(f.toPath())
    if (!excludes.any { it.matches(rel) }) {
        def t = new File(srcCopy, rel.toString())
        t.parentFile.mkdirs()
        java.nio.file.Files.copy(f.toPath(), t.toPath())
    }
}
project.compileSourceRoots.remove(javaDir.path)
project.addCompileSourceRoot(srcCopy.path)
project.addCompileSourceRoot(new File(base, 'stubs').path)
log.info("android: ${aars.size()} AARs, ${resDirs.size()} res dirs, R for ${packages.size()} library packages, " +
         "aapt ${System.currentTimeMillis() - t0} ms -> ${apk}")

def cfg = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
def p = new Properties()
p['android_merged_manifest'] = manifest.absolutePath
p['android_resource_apk'] = apk.absolutePath
p['android_custom_package'] = appPackage      // Robolectric 4.18.1 reads only these three keys (assets come from the apk)
cfg.withOutputStream { p.store(it, 'written by android.groovy') }
