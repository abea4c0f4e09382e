#!/usr/bin/env python3
"""Unpacks the AARs that maven-dependency-plugin copied to target/aar/{main,test}, puts their
classes on the class paths and compiles the app's resources with theirs through Debian's aapt.

Usage (run by exec-maven-plugin): aars.py PROJECT_DIR TARGET_DIR
"""
import io
import os
import re
import subprocess
import sys
import zipfile

FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
APP_PACKAGE = 'com.lordeto.calculationairoxygen'
# src/main/java/androidx/cardview/R.java is the project's own: aapt must not write it again.
OWN_R = {'androidx.cardview'}


def extract_classes(aar, out_dir):
    """Copies classes.jar and libs/*.jar of an AAR into a class folder."""
    for name in aar.namelist():
        if name == 'classes.jar' or (name.startswith('libs/') and name.endswith('.jar')):
            with zipfile.ZipFile(io.BytesIO(aar.read(name))) as jar:
                for entry in jar.namelist():
                    if not entry.endswith('/') and not entry.startswith('META-INF/'):
                        jar.extract(entry, out_dir)


def uses_own_r(aar, package):
    """True when the AAR's classes refer to the R class of the AAR's own package."""
    if 'classes.jar' not in aar.namelist():
        return False
    ref = (package.replace('.', '/') + '/R$').encode()
    with zipfile.ZipFile(io.BytesIO(aar.read('classes.jar'))) as jar:
        return any(ref in jar.read(e) for e in jar.namelist() if e.endswith('.class'))


def patch_values(text):
    """Rewrites what aapt v1 rejects in these AARs' values files."""
    text = re.sub(r'<id\s+name=', '<item type="id" name=', text)
    return re.sub(r'<attr\s+format="[^"]*"\s+(name="android:[^"]+")', r'<attr \1', text)


def extract_res(aar, out_dir):
    """Unpacks an AAR's res/ with its values patched; returns the folder, or None if it has none."""
    names = [n for n in aar.namelist() if n.startswith('res/') and not n.endswith('/')]
    for name in names:
        data = aar.read(name)
        if name.startswith('res/values'):
            data = patch_values(data.decode('utf-8')).encode('utf-8')
        path = os.path.join(out_dir, name)
        os.makedirs(os.path.dirname(path), exist_ok=True)
        with open(path, 'wb') as f:
            f.write(data)
    return os.path.join(out_dir, 'res') if names else None


def r_txt_ids(aar):
    if 'R.txt' not in aar.namelist():
        return set()
    return set(re.findall(r'^int id (\w+) ', aar.read('R.txt').decode('utf-8'), re.M))


def main(project, target):
    main_dir = os.path.join(target, 'aar', 'main')
    test_dir = os.path.join(target, 'aar', 'test')
    main_aars = sorted(os.listdir(main_dir))
    res_dirs, packages, ids = [], [], set()
    for file in main_aars:
        with zipfile.ZipFile(os.path.join(main_dir, file)) as aar:
            extract_classes(aar, os.path.join(target, 'classes'))
            package = re.search(r'package="([^"]+)"', aar.read('AndroidManifest.xml').decode()).group(1)
            res = extract_res(aar, os.path.join(target, 'aar-res', file[:-4]))
            if res:
                res_dirs.append(res)
            ids |= r_txt_ids(aar)
            if package not in OWN_R and uses_own_r(aar, package):
                packages.append(package)
    for file in sorted(os.listdir(test_dir)):
        if file not in main_aars:
            with zipfile.ZipFile(os.path.join(test_dir, file)) as aar:
                extract_classes(aar, os.path.join(target, 'test-classes'))

    # The AARs' layouts name ids before any file declares them: declare them all in one place.
    ids_values = os.path.join(target, 'aar-res', 'ids', 'res', 'values')
    os.makedirs(ids_values, exist_ok=True)
    with open(os.path.join(ids_values, 'ids.xml'), 'w') as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        f.writelines('    <item type="id" name="%s"/>\n' % i for i in sorted(ids))
        f.write('</resources>\n')
    res_dirs.append(os.path.dirname(ids_values))

    manifest = os.path.join(project, 'src', 'main', 'AndroidManifest.xml')
    apk = os.path.join(target, 'app.apk')
    r_dir = os.path.join(target, 'generated-sources', 'r')
    os.makedirs(r_dir, exist_ok=True)
    command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', manifest, '-I', FRAMEWORK,
               '-S', os.path.join(project, 'src', 'main', 'res')]
    for res in res_dirs:
        command += ['-S', res]
    command += ['--extra-packages', ':'.join(packages), '-J', r_dir, '-F', apk]
    subprocess.run(command, check=True)

    # Robolectric finds the compiled resources and the manifest through this file.
    config = os.path.join(target, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write('android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=%s\n'
                % (apk, manifest, APP_PACKAGE))


if __name__ == '__main__':
    main(os.path.abspath(sys.argv[1]), os.path.abspath(sys.argv[2]))
