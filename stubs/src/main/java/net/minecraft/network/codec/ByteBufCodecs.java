// Stand-in for the game's basic buffer codecs.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

public final class ByteBufCodecs {
    /** A UTF-8 string after its byte length. */
    public static final StreamCodec<ByteBuf, String> STRING_UTF8 = new StreamCodec<>() {
        @Override
        public String decode(ByteBuf buffer) {
            // Four-byte length with no cap; the game writes a capped VarInt.
            int length = buffer.readInt();
            return buffer.readCharSequence(length, StandardCharsets.UTF_8).toString();
        }

        @Override
        public void encode(ByteBuf buffer, String value) {
            byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
            buffer.writeInt(bytes.length);
            buffer.writeBytes(bytes);
        }
    };

    private ByteBufCodecs() {
    }
}
