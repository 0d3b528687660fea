#!/usr/bin/env bash
# Android resource step of the Maven build (exec-maven-plugin, phase generate-sources).
#
#  1. unpacks every AAR that maven-dependency-plugin copied to target/aar-files/{main,test}
#     into target/aar/{main,test}/<groupId.artifactId-version>/
#  2. extracts each AAR's classes.jar (+ libs/*.jar) into target/classes (main AARs) or
#     target/test-classes (test-only AARs such as androidx.test:monitor): Maven never puts
#     an .aar on a class path, but kotlinc, javac and surefire all read these directories.
#  3. patches the AARs' aapt2-era resource XML so Debian's aapt (v1, Android 10) accepts it
#  4. runs aapt once over src/main/res + every AAR's res/ (+ src/main/assets):
#       target/resources.ap_                         binary resources APK that Robolectric loads
#       target/R.txt                                 final resource ids
#       target/generated-sources/aapt/<app>/R.java   the app's R (all resources)
#  5. writes one R.java per library package that has an R.txt, holding just that library's
#     symbols with the app's final ids (what the Android Gradle plugin does).
set -euo pipefail

BASEDIR=${1:?usage: android-res.sh <basedir> <build dir> <app package> [extra packages]}
TARGET=${2:?build directory}
APP_PACKAGE=${3:?app package}
EXTRA_PACKAGES=${4:-}   # colon-separated packages that get a copy of the app's R (aapt --extra-packages)
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

GEN="$TARGET/generated-sources/aapt"
AAR_DIR="$TARGET/aar"
rm -rf "$GEN" "$AAR_DIR"
mkdir -p "$GEN" "$AAR_DIR" "$TARGET/classes" "$TARGET/test-classes"

# unzip is much faster than jar; fall back to the JDK's jar tool when unzip is absent
extract() { # <zip> <dest dir>
  if command -v unzip >/dev/null; then
    unzip -q -o "$1" -d "$2" -x 'META-INF/MANIFEST.MF'
  else
    (cd "$2" && jar xf "$1" && rm -f META-INF/MANIFEST.MF)
  fi
}

RES_ARGS=(-S "$BASEDIR/src/main/res")
declare -A LIB_RTXT=()   # library package -> its R.txt file(s)
for scope in main test; do
  out="$TARGET/classes"; [ "$scope" = test ] && out="$TARGET/test-classes"
  for aar in "$TARGET/aar-files/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    dir="$AAR_DIR/$scope/$(basename "$aar" .aar)"
    mkdir -p "$dir"
    extract "$aar" "$dir"
    for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$j" ] && extract "$j" "$out"
    done
    [ "$scope" = main ] || continue
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      # AARs are built with aapt2; rewrite what the old aapt rejects:
      #   <id name="x"/>                              -> <item type="id" name="x"/>
      #   <attr format="float" name="android:alpha"/> -> <attr name="android:alpha"/>
      #        (re-declaring a framework attr's format inside declare-styleable)
      #   "@id/x" forward references in layouts       -> "@+id/x"
      #   <dimen name="x">30%</dimen>                  -> <item name="x" type="dimen" format="fraction">30%</item>
      #   res/*-v30 ... *-v39 directories               -> dropped: they reference framework resources
      #        newer than the API-29 framework-res.apk (e.g. @android:color/system_neutral1_1000)
      find "$dir/res" -path '*/values*/*.xml' -type f -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
        -e 's#<dimen name="([^"]*)">([0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
      find "$dir/res" -mindepth 1 -maxdepth 1 -type d -regex '.*-v3[0-9]' -exec rm -rf {} +
      find "$dir/res" -path '*/layout*/*.xml' -type f -exec sed -i -e 's#"@id/#"@+id/#g' {} +
      RES_ARGS+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)
      LIB_RTXT[$pkg]="${LIB_RTXT[$pkg]:-} $dir/R.txt"
    fi
  done
done

ASSET_ARGS=()
[ -d "$BASEDIR/src/main/assets" ] && ASSET_ARGS=(-A "$BASEDIR/src/main/assets")

# -S order = precedence: the first directory wins (app first, then the libraries)
(
  set -x
  aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$BASEDIR/src/main/AndroidManifest.xml" \
    -I "$FRAMEWORK_RES" \
    "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" \
    --custom-package "$APP_PACKAGE" \
    ${EXTRA_PACKAGES:+--extra-packages "$EXTRA_PACKAGES"} \
    --output-text-symbols "$TARGET" \
    -J "$GEN" \
    -F "$TARGET/resources.ap_"
)

# One R class per library package: the library's own R.txt names, the app's final values.
for pkg in "${!LIB_RTXT[@]}"; do
  [ "$pkg" = "$APP_PACKAGE" ] && continue
  pdir="$GEN/${pkg//.//}"
  mkdir -p "$pdir"
  awk -v pkg="$pkg" '
    FNR == NR { k = $2 " " $3; v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); jt[k] = $1; val[k] = v; next }
    {
      k = $2 " " $3
      if (!(k in val) || (k in done)) next
      done[k] = 1; t = $2
      if (!(t in body)) order[++n] = t
      body[t] = body[t] "    public static final " jt[k] " " $3 " = " val[k] ";\n"
    }
    END {
      print "/* generated by tools/android-res.sh from R.txt */"
      print "package " pkg ";"
      print "public final class R {"
      print "  private R() {}"
      for (i = 1; i <= n; i++) {
        t = order[i]
        printf "  public static final class %s {\n    private %s() {}\n%s  }\n", t, t, body[t]
      }
      print "}"
    }' "$TARGET/R.txt" ${LIB_RTXT[$pkg]} > "$pdir/R.java"
done
echo "android-res: $(( ${#RES_ARGS[@]} / 2 )) res dirs, R for $APP_PACKAGE + ${#LIB_RTXT[@]} library packages"
