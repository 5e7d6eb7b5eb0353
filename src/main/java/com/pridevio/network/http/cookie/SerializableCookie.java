/*
 * Converts an OkHttp Cookie plus a host string into Base64 text and back, using Java
 * serialization. encodeCookie wraps the pair and serializes it, and decodeCookie reverses that and
 * returns only the cookie. The cookie is transient and is written field by field in writeObject,
 * so readObject must read exactly the same fields in the same order; that order is the whole
 * stored format.
 */
package com.pridevio.network.http.cookie;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import okhttp3.Cookie;

/**
 * Cookie 序列化：存入 SharedPreferences 的文本是本对象 Java 序列化结果的 Base64
 */
public class SerializableCookie implements Serializable {
    /**
     * Fixed, so text stored earlier keeps decoding as long as the serialized fields stay the same.
     */
    private static final long serialVersionUID = 1L;

    private final String host;
    /**
     * Transient so default serialization skips it; writeObject writes its fields and readObject
     * rebuilds it.
     */
    private transient Cookie cookie;

    private SerializableCookie(String host, Cookie cookie) {
        this.host = host;
        this.cookie = cookie;
    }

    public static String encodeCookie(String host, Cookie cookie) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(new SerializableCookie(host, cookie));
        } catch (IOException e) {
            e.printStackTrace();
            // A write failure yields null instead of an exception, so callers must handle a null
            // string.
            return null;
        }
        // NO_WRAP keeps the text on one line, and decodeCookie decodes with the same flag.
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Returns null for text that is not an encoded cookie.
     */
    public static Cookie decodeCookie(String cookieString) {
        // IllegalArgumentException covers text that is not valid Base64, and ClassCastException
        // covers a stream that holds some other type. The stored host is read but not returned.
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(cookieString, Base64.NO_WRAP)))) {
            return ((SerializableCookie) in.readObject()).cookie;
        } catch (IOException | ClassNotFoundException | IllegalArgumentException | ClassCastException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // defaultWriteObject writes host. Then come the cookie's name, value, expiresAt, domain
        // and path, followed by four flags: secure, httpOnly, hostOnly, persistent.
        out.defaultWriteObject();
        out.writeUTF(cookie.name());
        out.writeUTF(cookie.value());
        // expiresAt is written even for session cookies; readObject applies it only when the
        // persistent flag read later is true.
        out.writeLong(cookie.expiresAt());
        out.writeUTF(cookie.domain());
        out.writeUTF(cookie.path());
        out.writeBoolean(cookie.secure());
        out.writeBoolean(cookie.httpOnly());
        out.writeBoolean(cookie.hostOnly());
        out.writeBoolean(cookie.persistent());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        Cookie.Builder builder = new Cookie.Builder().name(in.readUTF()).value(in.readUTF());
        long expiresAt = in.readLong();
        String domain = in.readUTF();
        // The fields are read in their written order, but expiresAt and domain wait in locals
        // because how they are applied depends on the hostOnly and persistent flags that come
        // later in the stream.
        builder.path(in.readUTF());
        if (in.readBoolean()) {
            builder.secure();
        }
        if (in.readBoolean()) {
            builder.httpOnly();
        }
        // The choice between hostOnlyDomain and domain keeps the original matching rule. For
        // example, domain "example.com" restored as host-only matches only that host, not its
        // subdomains.
        if (in.readBoolean()) {
            builder.hostOnlyDomain(domain);
        } else {
            builder.domain(domain);
        }
        // A session cookie keeps no expiry of its own.
        if (in.readBoolean()) {
            builder.expiresAt(expiresAt);
        }
        cookie = builder.build();
    }
}
