// Stand-in for the part of Fabric Loader's mixin transformer that applies accessor mixins: the launcher makes a
// game object as a subclass that also implements the mods' listed @Accessor interfaces targeting its class.
package net.minecraft.client.main;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AccessorMixins {
    private static final String MIXIN = "Lorg/spongepowered/asm/mixin/Mixin;";
    private static final String ACCESSOR = "Lorg/spongepowered/asm/mixin/gen/Accessor;";
    private static final Map<Class<?>, Class<?>> MIXED = new HashMap<>();

    private AccessorMixins() {
    }

    /** A new target object (public constructor with these parameter types) that implements its accessor mixins. */
    public static <T> T create(Class<T> target, Class<?>[] parameterTypes, Object... args) {
        try {
            // Unlike Fabric's loader, which merges accessor interfaces into the target class
            // itself as it loads, so that every instance has them, only objects made through this
            // method implement them, as instances of a generated subclass.
            Class<?> mixed = MIXED.computeIfAbsent(target, AccessorMixins::define);
            return target.cast(mixed.getConstructor(parameterTypes).newInstance(args));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot make " + target.getName(), e);
        }
    }

    /** The field an accessor names, read from the object. */
    public static Object get(Object self, String field) throws ReflectiveOperationException {
        return field(self, field).get(self);
    }

    public static void set(Object self, String field, Object value) throws ReflectiveOperationException {
        field(self, field).set(self, value);
    }

    private static Field field(Object self, String name) throws NoSuchFieldException {
        for (Class<?> c = self.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }

    private static Class<?> define(Class<?> target) {
        List<ClassNode> accessors = accessorsOf(target);
        // Same simple name as the target, in a package of its own: "mixed.<target package>".
        String name = "mixed/" + Type.getInternalName(target);
        ClassWriter cw = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        cw.visit(Opcodes.V17, Opcodes.ACC_PUBLIC, name, null, Type.getInternalName(target),
                accessors.stream().map(n -> n.name).toArray(String[]::new));
        for (Constructor<?> ctor : target.getDeclaredConstructors()) {
            if (!Modifier.isPublic(ctor.getModifiers())) continue;
            String desc = Type.getConstructorDescriptor(ctor);
            MethodVisitor mv = cw.visitMethod(Opcodes.ACC_PUBLIC, "<init>", desc, null, null);
            mv.visitVarInsn(Opcodes.ALOAD, 0);
            int slot = 1;
            for (Type t : Type.getArgumentTypes(desc)) {
                mv.visitVarInsn(t.getOpcode(Opcodes.ILOAD), slot);
                slot += t.getSize();
            }
            mv.visitMethodInsn(Opcodes.INVOKESPECIAL, Type.getInternalName(target), "<init>", desc, false);
            mv.visitInsn(Opcodes.RETURN);
            mv.visitMaxs(0, 0);
            mv.visitEnd();
        }
        for (ClassNode accessor : accessors) {
            for (MethodNode m : accessor.methods) {
                String field = accessorField(m);
                // Methods without @Accessor, such as @Invoker ones, get no body here, while real
                // Mixin implements invokers too; calling one fails at run time.
                if (field != null) accessorMethod(cw, m, field);
            }
        }
        cw.visitEnd();
        byte[] bytes = cw.toByteArray();
        return new ClassLoader(target.getClassLoader()) {
            Class<?> load() {
                return defineClass(name.replace('/', '.'), bytes, 0, bytes.length);
            }
        }.load();
    }

    /** Getter: reads the field; setter (one argument): writes it. */
    private static void accessorMethod(ClassWriter cw, MethodNode m, String field) {
        MethodVisitor mv = cw.visitMethod(Opcodes.ACC_PUBLIC, m.name, m.desc, null, null);
        Type[] args = Type.getArgumentTypes(m.desc);
        Type ret = Type.getReturnType(m.desc);
        mv.visitVarInsn(Opcodes.ALOAD, 0);
        mv.visitLdcInsn(field);
        String self = Type.getInternalName(AccessorMixins.class);
        if (args.length == 0) {
            mv.visitMethodInsn(Opcodes.INVOKESTATIC, self, "get", "(Ljava/lang/Object;Ljava/lang/String;)Ljava/lang/Object;", false);
            if (ret.getSort() >= Type.ARRAY) {
                mv.visitTypeInsn(Opcodes.CHECKCAST, ret.getInternalName());
            } else {
                Type box = boxed(ret);
                mv.visitTypeInsn(Opcodes.CHECKCAST, box.getInternalName());
                mv.visitMethodInsn(Opcodes.INVOKEVIRTUAL, box.getInternalName(), ret.getClassName() + "Value", "()" + ret.getDescriptor(), false);
            }
            mv.visitInsn(ret.getOpcode(Opcodes.IRETURN));
        } else {
            mv.visitVarInsn(args[0].getOpcode(Opcodes.ILOAD), 1);
            if (args[0].getSort() < Type.ARRAY) {
                Type box = boxed(args[0]);
                mv.visitMethodInsn(Opcodes.INVOKESTATIC, box.getInternalName(), "valueOf", "(" + args[0].getDescriptor() + ")" + box.getDescriptor(), false);
            }
            mv.visitMethodInsn(Opcodes.INVOKESTATIC, self, "set", "(Ljava/lang/Object;Ljava/lang/String;Ljava/lang/Object;)V", false);
            mv.visitInsn(Opcodes.RETURN);
        }
        mv.visitMaxs(0, 0);
        mv.visitEnd();
    }

    private static Type boxed(Type primitive) {
        return Type.getType(switch (primitive.getSort()) {
            case Type.BOOLEAN -> Boolean.class;
            case Type.CHAR -> Character.class;
            case Type.BYTE -> Byte.class;
            case Type.SHORT -> Short.class;
            case Type.INT -> Integer.class;
            case Type.FLOAT -> Float.class;
            case Type.LONG -> Long.class;
            default -> Double.class;
        });
    }

    /** The field an @Accessor method names: its value, else the method name without get/is/set. */
    private static String accessorField(MethodNode m) {
        for (List<AnnotationNode> list : List.of(nonNull(m.visibleAnnotations), nonNull(m.invisibleAnnotations))) {
            for (AnnotationNode a : list) {
                if (!ACCESSOR.equals(a.desc)) continue;
                if (a.values != null && a.values.size() >= 2 && "value".equals(a.values.get(0))) return (String) a.values.get(1);
                String n = m.name.replaceFirst("^(get|is|set)", "");
                return Character.toLowerCase(n.charAt(0)) + n.substring(1);
            }
        }
        return null;
    }

    /** The accessor interfaces listed in the mods' mixin configs whose @Mixin names the target. */
    private static List<ClassNode> accessorsOf(Class<?> target) {
        List<ClassNode> out = new ArrayList<>();
        ClassLoader loader = AccessorMixins.class.getClassLoader();
        try {
            for (URL url : java.util.Collections.list(loader.getResources("fabric.mod.json"))) {
                JsonObject mod = read(url.openStream());
                if (!mod.has("mixins")) continue;
                for (JsonElement e : mod.getAsJsonArray("mixins")) {
                    String config = e.isJsonObject() ? e.getAsJsonObject().get("config").getAsString() : e.getAsString();
                    InputStream in = loader.getResourceAsStream(config);
                    if (in == null) continue;
                    JsonObject cfg = read(in);
                    // Only the common and client lists are read; real mixin configs can also list
                    // server mixins, which this stub never applies.
                    for (String side : List.of("mixins", "client")) {
                        if (!cfg.has(side)) continue;
                        for (JsonElement m : cfg.getAsJsonArray(side)) {
                            ClassNode node = mixinTargeting(loader, cfg.get("package").getAsString() + "." + m.getAsString(), target);
                            if (node != null) out.add(node);
                        }
                    }
                }
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException("cannot read the mixin configs", e);
        }
        return out;
    }

    private static ClassNode mixinTargeting(ClassLoader loader, String className, Class<?> target) throws java.io.IOException {
        try (InputStream in = loader.getResourceAsStream(className.replace('.', '/') + ".class")) {
            if (in == null) return null;
            ClassNode node = new ClassNode();
            new ClassReader(in).accept(node, ClassReader.SKIP_CODE);
            if ((node.access & Opcodes.ACC_INTERFACE) == 0) return null;
            for (List<AnnotationNode> list : List.of(nonNull(node.visibleAnnotations), nonNull(node.invisibleAnnotations))) {
                for (AnnotationNode a : list) {
                    // Only class literals under value are matched; real @Mixin also takes target
                    // class names as strings in targets, which this stub ignores.
                    if (MIXIN.equals(a.desc) && a.values != null && a.values.contains("value")
                            && ((List<?>) a.values.get(a.values.indexOf("value") + 1)).contains(Type.getType(target))) {
                        return node;
                    }
                }
            }
            return null;
        }
    }

    private static <T> List<T> nonNull(List<T> list) {
        return list == null ? List.of() : list;
    }

    private static JsonObject read(InputStream in) throws java.io.IOException {
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        }
    }
}
