import java.io.*;
import java.nio.file.*;
import java.util.stream.Stream;

/**
 * java src/build/Relocate.java DIR... : jetifies ARouter 1.5.2 in place. In every .class file under
 * the given folders, the names android.support.v4.app.Fragment and .ActivityCompat (with '/' or
 * '.') become androidx.fragment.app.Fragment and androidx.core.app.ActivityCompat. Only the
 * constant pool's UTF-8 entries change; the rest of each file is copied as it is.
 */
public class Relocate {
  static String map(String s) {
    return s.replaceAll("android([/.])support\\1v4\\1app\\1Fragment(?![\\w$])", "androidx$1fragment$1app$1Fragment")
        .replaceAll("android([/.])support\\1v4\\1app\\1ActivityCompat(?![\\w$])", "androidx$1core$1app$1ActivityCompat");
  }

  public static void main(String[] dirs) throws IOException {
    for (String dir : dirs) {
      try (Stream<Path> files = Files.walk(Paths.get(dir))) {
        for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
          Files.write(p, relocate(Files.readAllBytes(p)));
        }
      }
    }
  }

  static byte[] relocate(byte[] b) throws IOException {
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(b));
    ByteArrayOutputStream buf = new ByteArrayOutputStream(b.length + 64);
    DataOutputStream out = new DataOutputStream(buf);
    out.writeLong(in.readLong()); // magic and version
    int count = in.readUnsignedShort();
    out.writeShort(count);
    for (int i = 1; i < count; i++) {
      int tag = in.readUnsignedByte();
      out.writeByte(tag);
      int size;
      switch (tag) {
        case 1: out.writeUTF(map(in.readUTF())); continue;
        case 5: case 6: size = 8; i++; break;
        case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18: size = 4; break;
        case 15: size = 3; break;
        default: size = 2;
      }
      byte[] rest = new byte[size];
      in.readFully(rest);
      out.write(rest);
    }
    in.transferTo(out);
    return buf.toByteArray();
  }
}
