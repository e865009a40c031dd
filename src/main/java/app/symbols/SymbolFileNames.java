/*
 * Turns a native library file name, a build id and an ABI into one dash-joined symbol file name.
 */
package app.symbols;

import com.google.firebase.crashlytics.buildtools.ndk.NativeSymbolGenerator;
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.commons.io.FilenameUtils;

/** Symbol-file name formatting. */
public abstract class SymbolFileNames {
  static {
    String[] symbolFileSuffixes = NativeSymbolGenerator.SYMBOL_FILE_SUFFIXES;
  }

  /**
   * Drops the last extension, then one leading "lib", then joins with dashes: "libfoo.so", "abc",
   * "x86" gives "foo-abc-x86".
   */
  public static String formatSymbolName(String fileName, String buildId, String abi) {
    String strippedExtension = FilenameUtils.removeExtension(fileName);
    String stripLibPrefix =
        strippedExtension.startsWith("lib") ? strippedExtension.substring(3) : strippedExtension;
    return String.format("%s-%s-%s", stripLibPrefix, buildId, abi);
  }
}
