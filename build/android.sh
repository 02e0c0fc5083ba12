#!/usr/bin/env bash
# Android build steps that Maven has no plugin for, called by pom.xml (maven-antrun-plugin):
#   main: unpack AARs, link resources with aapt2 (R classes), run Room's processor (kapt), compile Kotlin (kotlinc 1.7.21 with
#         kotlinx.android.synthetic) and Java (javac) into target/classes.
#   test: compile src/test/java and the stand-in backend (stubs/backend) into target/test-classes, and write the
#         com/android/tools/test_config.properties through which Robolectric finds the manifest, resources and assets.
# The first-commit sources that are compiled are listed in build/sources.list.
set -euo pipefail
shopt -s globstar nullglob
cd "$(dirname "$0")/.."
ROOT=$PWD
T=$ROOT/target
O=${BUILD_OUT:-$T}   # outputs; a separate BUILD_OUT lets several compile checks run at once
FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk
mode=${1:-main}

jar_entries() { tr ':' '\n' <<<"$1" | grep -E '\.jar$' || true; }

# Unpacks each AAR of a set into target/aar-x/NAME and merges its classes into target/aar-classes/SET.
explode_aars() { # $1: set (main|test)
  local set=$1 out=$T/aar-classes/$1 stamp=$T/aar-classes/$1.stamp
  mkdir -p "$out"
  for aar in "$T"/aar/"$set"/*.aar; do
    local name; name=$(basename "$aar" .aar)
    local x=$T/aar-x/$name
    [ -f "$stamp" ] && [ "$stamp" -nt "$aar" ] && [ -d "$x" ] && continue
    rm -rf "$x"; mkdir -p "$x"
    unzip -q -o "$aar" -d "$x"
    for j in "$x"/classes.jar "$x"/libs/*.jar; do unzip -qq -o "$j" -d "$out" 2>/dev/null; done
  done
  rm -f "$out/module-info.class" "$out/META-INF/MANIFEST.MF"
  touch "$stamp"
}

link_resources() {
  local rc=$T/res-compiled; mkdir -p "$rc"
  local libs=() pkgs=()
  for x in "$T"/aar-x/*/; do
    local name; name=$(basename "$x")
    [ -f "$T/aar/main/$name.aar" ] || continue
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
    if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
      [ -f "$rc/$name.zip" ] || aapt2 compile --dir "$x/res" -o "$rc/$name.zip"
      libs+=(-R "$rc/$name.zip")
    fi
  done
  pkgs+=(tech.evmeto.libs)  # the project's libs module reads the resources through its own R, as a module would
  mkdir -p "$O"; rm -f "$O/app.zip"
  aapt2 compile --dir src/main/res -o "$O/app.zip"
  rm -rf "$O/generated/r"; mkdir -p "$O/generated/r"
  aapt2 link -o "$O/resources.ap_" -I "$FRAMEWORK_RES" --manifest src/main/AndroidManifest.xml \
    -A src/main/assets --java "$O/generated/r" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" --auto-add-overlay \
    "${libs[@]}" -R "$O/app.zip"
}

# Expands build/sources.list (globs relative to the root; a line starting with ! removes files).
source_files() {
  local inc=() exc=()
  while read -r line; do
    line=${line%%#*}; line=$(echo "$line" | xargs); [ -z "$line" ] && continue
    if [[ $line == !* ]]; then exc+=(${line#!}); else inc+=($line); fi
  done < build/sources.list
  printf '%s\n' "${inc[@]}" | sort -u | { if [ ${#exc[@]} -gt 0 ]; then grep -vxF -f <(printf '%s\n' "${exc[@]}"); else cat; fi; } |
    while read -r f; do if [ -f "$f" ]; then echo "$f"; fi; done
}

if [ "$mode" = main ]; then
  mkdir -p "$T"; [ -n "${BUILD_OUT:-}" ] || declare -p CP_COMPILE CP_PLUGIN > "$T/main-env.sh"
  explode_aars main
  link_resources
  android_jar=$(jar_entries "$CP_COMPILE" | grep '/android-all-' | head -1)
  if [ ! -f "$T/android-all-kt.jar" ] || [ "$android_jar" -nt "$T/android-all-kt.jar" ]; then
    cp "$android_jar" "$T/android-all-kt.jar"
    zip -q -d "$T/android-all-kt.jar" 'META-INF/*.kotlin_module' || true
  fi
  libcp=$(jar_entries "$CP_COMPILE" | grep -v '/android-all-' | paste -sd:)
  cp="$T/android-all-kt.jar:$T/aar-classes/main:$libcp"
  compiler_cp=$(jar_entries "$CP_PLUGIN" | grep -vE '/(kotlin-android-extensions|kotlin-annotation-processing-embeddable|room-compiler)-' | paste -sd:)
  kae=$(jar_entries "$CP_PLUGIN" | grep '/kotlin-android-extensions-' | head -1)
  kapt=$(jar_entries "$CP_PLUGIN" | grep '/kotlin-annotation-processing-embeddable-' | head -1)
  apcp=$(jar_entries "$CP_PLUGIN" | grep -vE '/(kotlin-compiler-embeddable|kotlin-daemon-embeddable|kotlin-android-extensions|kotlin-annotation-processing-embeddable|trove4j)-')

  source_files > "$O/sources.txt"
  for d in stubs/java src/main/java/tech/evmeto/libs; do [ ! -d "$d" ] || find "$d" -name '*.kt' -o -name '*.java'; done >> "$O/sources.txt"
  find "$O/generated/r" -name '*.java' >> "$O/sources.txt"
  kotlinc=(java -Xmx4g -Xss8m -cp "$compiler_cp" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -no-stdlib -no-reflect -jvm-target 1.8
           -Xnullability-annotations=@android.annotation:warn -nowarn -classpath "$cp")

  mkdir -p "$O/classes"
  "${kotlinc[@]}" -Xplugin="$kae" -P plugin:org.jetbrains.kotlin.android:package=tech.evmeto.kuril \
    -P "plugin:org.jetbrains.kotlin.android:variant=main;$ROOT/src/main/res" -d "$O/classes" @"$O/sources.txt"

  # Room: kapt runs RoomProcessor and writes AppDatabase_Impl and the DAO implementations. Its output depends on
  # room/ and the entity models only, so it reruns when they change.
  kstamp=$(cat src/main/java/tech/evmeto/kuril/room/**/*.kt src/main/java/tech/evmeto/kuril/network/*.kt | md5sum | cut -d' ' -f1)
  if [ "$(cat "$O/kapt.stamp" 2>/dev/null)" != "$kstamp" ]; then
    kopts=(-Xplugin="$kapt" -P "plugin:org.jetbrains.kotlin.kapt3:sources=$O/generated/kapt"
           -P "plugin:org.jetbrains.kotlin.kapt3:classes=$O/kapt-classes" -P "plugin:org.jetbrains.kotlin.kapt3:stubs=$O/kapt-stubs"
           -P "plugin:org.jetbrains.kotlin.kapt3:aptMode=stubsAndApt" -P "plugin:org.jetbrains.kotlin.kapt3:correctErrorTypes=true"
           -P "plugin:org.jetbrains.kotlin.kapt3:processors=androidx.room.RoomProcessor")
    for j in $apcp; do kopts+=(-P "plugin:org.jetbrains.kotlin.kapt3:apclasspath=$j"); done
    rm -rf "$O/generated/kapt" "$O/kapt-stubs" "$O/kapt-classes"; mkdir -p "$O/generated/kapt" "$O/kapt-stubs" "$O/kapt-classes"
    "${kotlinc[@]}" "${kopts[@]}" -Xplugin="$kae" -P plugin:org.jetbrains.kotlin.android:package=tech.evmeto.kuril \
      -P "plugin:org.jetbrains.kotlin.android:variant=main;$ROOT/src/main/res" -d "$O/kapt-classes" @"$O/sources.txt"
    echo "$kstamp" > "$O/kapt.stamp"
  fi
  { grep '\.java$' "$O/sources.txt"; find "$O/generated/kapt" -name '*.java'; } > "$O/java-sources.txt"
  javac -nowarn -encoding UTF-8 -source 8 -target 8 -proc:none -Xlint:-options -d "$O/classes" -cp "$O/classes:$cp" \
    @"$O/java-sources.txt" > "$O/javac.log" 2>&1 || { grep -v '^Note:' "$O/javac.log"; exit 1; }
else
  mkdir -p "$T"; declare -p CP_TEST > "$T/test-env.sh"
  explode_aars test
  out=$T/test-classes; mkdir -p "$out/com/android/tools"
  tcp="$(jar_entries "$CP_TEST" | paste -sd:):$T/classes:$T/aar-classes/main:$T/aar-classes/test"
  find src/test/java stubs/backend/src -name '*.java' > "$T/test-sources.txt" 2>/dev/null || true
  if [ -s "$T/test-sources.txt" ]; then
    javac -nowarn -encoding UTF-8 -proc:none -d "$out" -cp "$tcp" @"$T/test-sources.txt"
  fi
  for r in src/test/resources stubs/backend/src; do
    [ -d "$r" ] && (cd "$r" && find . -type f ! -name '*.java' -exec cp --parents {} "$out" \;)
  done
  mkdir -p src/main/assets
  cat > "$out/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_merged_resources=$ROOT/src/main/res
android_merged_assets=$ROOT/src/main/assets
android_resource_apk=$T/resources.ap_
android_custom_package=tech.evmeto.kuril
EOF
fi
