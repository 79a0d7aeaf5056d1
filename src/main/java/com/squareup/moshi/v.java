/*
 * Builds, inspects and compares java.lang.reflect Type values for the serializer package. The
 * factory methods create parameterized, array and wildcard types backed by TypeUtil
 * implementations, and d reduces any Type to its raw Class. The collection and map helpers find a
 * supertype through TypeUtil.getGenericSupertype, resolve it against the context with
 * TypeUtil.resolve, and then read its type arguments. Equality compares structure, so a Class
 * array and an equivalent GenericArrayType count as equal. The class keeps no state, and every
 * method is static.
 */
package com.squareup.moshi;

import com.bralevex.library.login.reflect.TypeUtil;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.Properties;

public final class v {

    // Creates a parameterized type with no owner type.
    public static ParameterizedType a(Type rawType, Type... typeArguments) {
        // Passing null as the owner means that, during equality checks, two such types compare
        // their owners as equal through the a == b shortcut.
        return new TypeUtil.ParameterizedTypeImpl(null, rawType, typeArguments);
    }

    // Creates an array type of the given component type.
    public static GenericArrayType b(Type componentType) {
        return new TypeUtil.GenericArrayTypeImpl(componentType);
    }

    // Resolves the generic superclass of the given type.
    static Type c(Type type) {
        Class<?> rawType = d(type);
        // The superclass is resolved against the given type, so type variables bound in a
        // parameterized subclass are replaced by their actual arguments.
        return TypeUtil.resolve(type, rawType, rawType.getGenericSuperclass());
    }

    // Returns the raw class of the given type.
    public static Class<?> d(Type type) {
        if (type instanceof Class<?>) {
            return (Class) type;
        } else if (type instanceof ParameterizedType) {
            return (Class) ((ParameterizedType) type).getRawType();
        } else if (type instanceof GenericArrayType) {
            // A generic array has no Class of its own, so the method builds a zero-length array of
            // the component's raw class and takes that class. For example, List<String>[] yields
            // List[].class.
            return Array.newInstance(d(((GenericArrayType) type).getGenericComponentType()), 0).getClass();
        } else if (type instanceof TypeVariable) {
            // A type variable cannot be narrowed here, so it falls back to Object.
            return Object.class;
        } else if (type instanceof WildcardType) {
            // A wildcard is reduced to its first upper bound, so ? extends Number gives Number and
            // ? super Integer gives Object.
            return d(((WildcardType)type).getUpperBounds()[0]);
        } else {
            // A null type also lands here, so the message names the class as "null" rather than
            // throwing a NullPointerException.
            String className = type == null ? "null" : type.getClass().getName();
            throw new IllegalArgumentException("Expected a Class, ParameterizedType, or GenericArrayType, but <" + type + "> is of type " + className);
        }
    }

    // Whether the type is a boxed primitive, String or Object.
    static boolean e(Type type) {
        // The checks use identity against the wrapper classes, so primitives such as int.class
        // return false.
        return type == Boolean.class || type == Byte.class || type == Character.class || type == Double.class || type == Float.class || type == Integer.class || type == Long.class || type == Short.class || type == String.class || type == Object.class;
    }

    // Creates a wildcard type with the given upper bound.
    public static WildcardType f(Type bound) {
        // This gives ? extends bound with no lower bounds.
        return new TypeUtil.WildcardTypeImpl(new Type[]{bound}, TypeUtil.EMPTY_TYPE_ARRAY);
    }

    // Creates a wildcard type with the given lower bound.
    public static WildcardType g(Type bound) {
        // This gives ? super bound, whose upper bound is Object.
        return new TypeUtil.WildcardTypeImpl(new Type[]{Object.class}, new Type[]{bound});
    }

    // Returns the element type of a collection type.
    public static Type a(Type context, Class<?> contextRawType) {
        Type collectionType = a(context, contextRawType, Collection.class);
        // A wildcard supertype is reduced to its upper bound before its arguments are read.
        if (collectionType instanceof WildcardType) {
            collectionType = ((WildcardType)collectionType).getUpperBounds()[0];
        }

        if (collectionType instanceof ParameterizedType) {
            // For example, ArrayList<String> resolves to Collection<String> and yields String,
            // while a raw ArrayList is not parameterized and falls to Object.
            return ((ParameterizedType)collectionType).getActualTypeArguments()[0];
        } else {
            return Object.class;
        }
    }

    // Returns the key and value types of a map type.
    static Type[] b(Type context, Class<?> contextRawType) {
        // Properties extends Hashtable<Object,Object>, so without this case its keys and values
        // would resolve to Object.
        if (context == Properties.class) {
            return new Type[]{String.class, String.class};
        } else {
            Type mapType = a(context, contextRawType, Map.class);
            return mapType instanceof ParameterizedType ? ((ParameterizedType)mapType).getActualTypeArguments() : new Type[]{Object.class, Object.class};
        }
    }

    // Whether both types are equal.
    public static boolean a(Type a, Type b) {
        ParameterizedType pb;
        if (a == b) {
            return true;
        } else if (a instanceof Class) {
            if (b instanceof GenericArrayType) {
                return a(((Class)a).getComponentType(), ((GenericArrayType)b).getGenericComponentType());
            } else {
                return a.equals(b);
            }
        } else if (a instanceof ParameterizedType) {
            if (!(b instanceof ParameterizedType)) {
                return false;
            } else {
                ParameterizedType pa = (ParameterizedType) a;
                pb = (ParameterizedType) b;
                // A TypeUtil implementation exposes its argument array directly, while any other
                // ParameterizedType is read through getActualTypeArguments.
                Type[] aTypeArguments = pa instanceof TypeUtil.ParameterizedTypeImpl ? ((TypeUtil.ParameterizedTypeImpl) pa).typeArguments : pa.getActualTypeArguments();
                Type[] bTypeArguments = pb instanceof TypeUtil.ParameterizedTypeImpl ? ((TypeUtil.ParameterizedTypeImpl) pb).typeArguments : pb.getActualTypeArguments();
                // The owner types are compared recursively, and two null owners match through the
                // a == b check. The arguments, however, are compared with Arrays.equals, which
                // uses their own equals and not this method.
                return a(pa.getOwnerType(), pb.getOwnerType()) && pa.getRawType().equals(pb.getRawType()) && Arrays.equals(aTypeArguments, bTypeArguments);
            }
        } else if (a instanceof GenericArrayType) {
            if (b instanceof Class) {
                // The operands are swapped so that the Class-against-GenericArrayType case above
                // handles this comparison.
                return a(((Class)b).getComponentType(), ((GenericArrayType)a).getGenericComponentType());
            } else if (!(b instanceof GenericArrayType)) {
                return false;
            } else {
                GenericArrayType ga = (GenericArrayType)a;
                GenericArrayType gb = (GenericArrayType)b;
                return a(ga.getGenericComponentType(), gb.getGenericComponentType());
            }
        } else if (a instanceof WildcardType) {
            if (!(b instanceof WildcardType)) {
                return false;
            } else {
                WildcardType wa = (WildcardType)a;
                WildcardType wb = (WildcardType)b;
                return Arrays.equals(wa.getUpperBounds(), wb.getUpperBounds()) && Arrays.equals(wa.getLowerBounds(), wb.getLowerBounds());
            }
        } else if (a instanceof TypeVariable) {
            if (!(b instanceof TypeVariable)) {
                return false;
            } else {
                TypeVariable va = (TypeVariable)a;
                TypeVariable vb = (TypeVariable)b;
                // Two type variables match only when they have the same name and the identical
                // declaring class or method.
                return va.getGenericDeclaration() == vb.getGenericDeclaration() && va.getName().equals(vb.getName());
            }
        } else {
            return false;
        }
    }

    // Resolves the given supertype of the context type.
    static Type a(Type context, Class<?> contextRawType, Class<?> supertype) {
        // This is a precondition: a context that does not extend the supertype, such as a String
        // passed as a Collection, throws an IllegalArgumentException with no message. Both the
        // collection and map helpers depend on it.
        if (!supertype.isAssignableFrom(contextRawType)) {
            throw new IllegalArgumentException();
        } else {
            return TypeUtil.resolve(context, contextRawType, TypeUtil.getGenericSupertype(context, contextRawType, supertype));
        }
    }

    // Returns the component type of an array type, or null.
    static Type a(Type type) {
        if (type instanceof GenericArrayType) {
            return ((GenericArrayType)type).getGenericComponentType();
        } else {
            // A Class that is not an array returns null from getComponentType, and so do
            // parameterized and wildcard types.
            return type instanceof Class ? ((Class)type).getComponentType() : null;
        }
    }
}
