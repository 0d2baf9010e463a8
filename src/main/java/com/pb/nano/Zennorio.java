/*
 * Protocol-buffer messages for the nano runtime. In each class, clear sets the defaults, writeTo
 * and computeSerializedSize skip default values, and mergeFrom reads tags until the input ends.
 * CGMessage wraps another message as a cmdtype plus payload bytes. Every other CG class carries a
 * CGHeader at field 1, and most also carry a CommonResult at field 2. MessageNano.toByteArray
 * sizes its buffer through computeSerializedSize and then runs writeTo, so both methods must list
 * the same fields, numbers and conditions; the static parseFrom of each class reads the message
 * back.
 */
package com.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;
import java.util.Arrays;

/**
 * Messages of the access-server protocol (envelope CGMessage{cmdtype, payload}). The schema is not in
 * the tree; field numbers are this file's own (generated in the protobuf-javanano style, kept by hand).
 */
public final class Zennorio {
    /**
     * Holds nested types only and is never instantiated.
     */
    private Zennorio() {
    }

    /**
     * Header embedded at field 1 of every CG message except itself and CGMessage. All five fields
     * are scalars, so a header left at its defaults serializes to zero bytes.
     */
    public static final class CGHeader extends MessageNano {
        public String requestId;
        public long uid;
        public String token;
        public int ugid;
        public String flowId;
        public CGHeader() {
            clear();
        }
        /**
         * Resets every field to its proto default and sets the cached size to -1, so
         * getSerializedSize recomputes it. The constructor calls this method, so the strings start
         * as "". Callers must not set a string to null, because writeTo calls equals on it.
         */
        public CGHeader clear() {
            requestId = "";
            uid = 0L;
            token = "";
            ugid = 0;
            flowId = "";
            cachedSize = -1;
            return this;
        }
        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            // Each field is written only when it differs from its default, so a zero uid or an
            // empty token is absent on the wire and reads back as the same default. The field
            // numbers here must match the tags in mergeFrom.
            if (!requestId.equals("")) out.writeString(1, requestId);
            // writeInt64 of a negative uid takes ten varint bytes; uid 5 takes two bytes, tag 16
            // and then 5.
            if (uid != 0L) out.writeInt64(2, uid);
            if (!token.equals("")) out.writeString(3, token);
            if (ugid != 0) out.writeInt32(4, ugid);
            if (!flowId.equals("")) out.writeString(5, flowId);
            super.writeTo(out);
        }
        @Override
        protected int computeSerializedSize() {
            // Mirrors writeTo field by field. Example: requestId "ab" costs 1 tag + 1 length + 2
            // bytes = 4; adding uid 5 (2 bytes) gives 6 in all.
            int size = super.computeSerializedSize();
            if (!requestId.equals("")) size += CodedOutputByteBufferNano.computeStringSize(1, requestId);
            if (uid != 0L) size += CodedOutputByteBufferNano.computeInt64Size(2, uid);
            if (!token.equals("")) size += CodedOutputByteBufferNano.computeStringSize(3, token);
            if (ugid != 0) size += CodedOutputByteBufferNano.computeInt32Size(4, ugid);
            if (!flowId.equals("")) size += CodedOutputByteBufferNano.computeStringSize(5, flowId);
            return size;
        }
        @Override
        public CGHeader mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                // readTag returns 0 at the end of input, which ends the loop. A tag is the field
                // number times 8 plus the wire type: 10 is field 1 length-delimited, 16 is field 2
                // varint, 26 is field 3, 32 is field 4 varint and 42 is field 5.
                int tag = in.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        requestId = in.readString();
                        break;
                    case 16:
                        uid = in.readInt64();
                        break;
                    case 26:
                        token = in.readString();
                        break;
                    case 32:
                        ugid = in.readInt32();
                        break;
                    case 42:
                        flowId = in.readString();
                        break;
                    default:
                        // Unknown fields are skipped, so data with extra fields still parses.
                        // skipField returns false on an end-group tag, which also ends parsing.
                        if (!in.skipField(tag)) return this;
                }
            }
        }
        /**
         * Throws InvalidProtocolBufferNanoException on malformed data; fields that are absent keep
         * their clear() defaults.
         */
        public static CGHeader parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CGHeader(), data);
        }
    }

    /**
     * errcode, gerrcode and message, carried at field 2 by most CG messages and at field 3 as
     * failureReason in CGNtfGameStatus. An all-default result serializes to nothing, but a parent
     * holding a non-null reference still writes it as an empty embedded message.
     */
    public static final class CommonResult extends MessageNano {
        public int errcode;
        public int gerrcode;
        public String message;
        public CommonResult() {
            clear();
        }
        public CommonResult clear() {
            errcode = 0;
            gerrcode = 0;
            message = "";
            cachedSize = -1;
            return this;
        }
        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            // Negative codes take ten varint bytes: errcode -1 costs 1 tag + 10 = 11 bytes.
            if (errcode != 0) out.writeInt32(1, errcode);
            if (gerrcode != 0) out.writeInt32(2, gerrcode);
            if (!message.equals("")) out.writeString(3, message);
            super.writeTo(out);
        }
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (errcode != 0) size += CodedOutputByteBufferNano.computeInt32Size(1, errcode);
            if (gerrcode != 0) size += CodedOutputByteBufferNano.computeInt32Size(2, gerrcode);
            if (!message.equals("")) size += CodedOutputByteBufferNano.computeStringSize(3, message);
            return size;
        }
        @Override
        public CommonResult mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tags 8 and 16 are fields 1 and 2 as varints, and 26 is field 3 as a string;
                    // a scalar that appears twice keeps the last value read.
                    case 8:
                        errcode = in.readInt32();
                        break;
                    case 16:
                        gerrcode = in.readInt32();
                        break;
                    case 26:
                        message = in.readString();
                        break;
                    default:
                        if (!in.skipField(tag)) return this;
                }
            }
        }
        public static CommonResult parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CommonResult(), data);
        }
    }

    /**
     * Envelope holding cmdtype and payload, another message's bytes. This class does not decode
     * payload; cmdtype is all a reader has to choose the parseFrom to apply.
     */
    public static final class CGMessage extends MessageNano {
        public int cmdtype;
        public byte[] payload;
        public CGMessage() {
            clear();
        }
        public CGMessage clear() {
            cmdtype = 0;
            // EMPTY_BYTES is the shared zero-length default. payload must not be null when
            // writing, since writeTo would pass it on to writeBytes.
            payload = WireFormatNano.EMPTY_BYTES;
            cachedSize = -1;
            return this;
        }
        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (cmdtype != 0) out.writeInt32(1, cmdtype);
            // Arrays.equals compares content, so any zero-length payload is left out, not only the
            // shared instance. Example: cmdtype 7 and a 3-byte payload cost 2 bytes for field 1
            // and 1 tag + 1 length + 3 = 5 for field 2, 7 in all.
            if (!Arrays.equals(payload, WireFormatNano.EMPTY_BYTES)) out.writeBytes(2, payload);
            super.writeTo(out);
        }
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (cmdtype != 0) size += CodedOutputByteBufferNano.computeInt32Size(1, cmdtype);
            if (!Arrays.equals(payload, WireFormatNano.EMPTY_BYTES)) size += CodedOutputByteBufferNano.computeBytesSize(2, payload);
            return size;
        }
        @Override
        public CGMessage mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        cmdtype = in.readInt32();
                        break;
                    case 18:
                        // Tag 18 is field 2 length-delimited; a second payload replaces the first
                        // instead of being joined to it.
                        payload = in.readBytes();
                        break;
                    default:
                        if (!in.skipField(tag)) return this;
                }
            }
        }
        public static CGMessage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CGMessage(), data);
        }
    }

    /**
     * Two int64 values, vpadId and dpadId, and a vpadCert string at fields 1 to 3; GameResource
     * holds a list of these.
     */
    public static final class PadInfo extends MessageNano {
        /**
         * Shared zero-length array that repeated PadInfo fields start from, so those fields are
         * never null after clear and no empty array is made per message.
         */
        private static final PadInfo[] EMPTY = new PadInfo[0];
        public static PadInfo[] emptyArray() {
            return EMPTY;
        }
        public long vpadId;
        public long dpadId;
        public String vpadCert;
        public PadInfo() {
            clear();
        }
        public PadInfo clear() {
            vpadId = 0L;
            dpadId = 0L;
            vpadCert = "";
            cachedSize = -1;
            return this;
        }
        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            // Example: vpadId 300 takes 1 tag + 2 varint bytes = 3, and an empty vpadCert is
            // omitted.
            if (vpadId != 0L) out.writeInt64(1, vpadId);
            if (dpadId != 0L) out.writeInt64(2, dpadId);
            if (!vpadCert.equals("")) out.writeString(3, vpadCert);
            super.writeTo(out);
        }
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (vpadId != 0L) size += CodedOutputByteBufferNano.computeInt64Size(1, vpadId);
            if (dpadId != 0L) size += CodedOutputByteBufferNano.computeInt64Size(2, dpadId);
            if (!vpadCert.equals("")) size += CodedOutputByteBufferNano.computeStringSize(3, vpadCert);
            return size;
        }
        @Override
        public PadInfo mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tags 8 and 16 are fields 1 and 2 as varints, and 26 is field 3 as a string.
                    case 8:
                        vpadId = in.readInt64();
                        break;
                    case 16:
                        dpadId = in.readInt64();
                        break;
                    case 26:
                        vpadCert = in.readString();
                        break;
                    default:
                        if (!in.skipField(tag)) return this;
                }
            }
        }
        public static PadInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new PadInfo(), data);
        }
    }

    /**
     * List of PadInfo entries under field 1, each written as its own embedded message;
     * CGRspAllocVPad carries one of these at field 5.
     */
    public static final class GameResource extends MessageNano {
        public PadInfo[] vpadInfo;
        public GameResource() {
            clear();
        }
        public GameResource clear() {
            vpadInfo = PadInfo.emptyArray();
            cachedSize = -1;
            return this;
        }
        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            // Null elements are skipped in both writeTo and computeSerializedSize, so the array
            // may hold gaps. The array itself must not be null.
            for (PadInfo v : vpadInfo) if (v != null) out.writeMessage(1, v);
            super.writeTo(out);
        }
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // Example: two PadInfo entries of 3 bytes each give 2 × (1 tag + 1 length + 3) = 10
            // bytes.
            for (PadInfo v : vpadInfo) if (v != null) size += CodedOutputByteBufferNano.computeMessageSize(1, v);
            return size;
        }
        @Override
        public GameResource mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: {
                        // Each field-1 entry copies the array one slot larger and reads a new
                        // PadInfo in place. Wire order is kept, and entries from an earlier merge
                        // stay in front, so n entries cost n array copies.
                        PadInfo[] a = Arrays.copyOf(vpadInfo, vpadInfo.length + 1);
                        a[vpadInfo.length] = new PadInfo();
                        in.readMessage(a[vpadInfo.length]);
                        vpadInfo = a;
                        break;
                    }
                    default:
                        if (!in.skipField(tag)) return this;
                }
            }
        }
        public static GameResource parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GameResource(), data);
        }
    }

    /**
     * Two lists of int64 values, player at field 1 and vpadId at field 2; CGRspIDevSummary holds a
     * list of these.
     */
    public static final class UserInputDevInfo extends MessageNano {
        private static final UserInputDevInfo[] EMPTY = new UserInputDevInfo[0];
        public static UserInputDevInfo[] emptyArray() {
            return EMPTY;
        }
        public long[] player;
        public long[] vpadId;
        public UserInputDevInfo() {
            clear();
        }
        public UserInputDevInfo clear() {
            player = WireFormatNano.EMPTY_LONG_ARRAY;
            vpadId = WireFormatNano.EMPTY_LONG_ARRAY;
            cachedSize = -1;
            return this;
        }
        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            // Every value gets its own tag in the unpacked form, zeros included, unlike the single
            // scalars elsewhere, which drop zeros. Example: player {1, 2} writes 8, 1, 8, 2, which
            // is 4 bytes.
            for (long v : player) out.writeInt64(1, v);
            for (long v : vpadId) out.writeInt64(2, v);
            super.writeTo(out);
        }
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            for (long v : player) size += CodedOutputByteBufferNano.computeInt64Size(1, v);
            for (long v : vpadId) size += CodedOutputByteBufferNano.computeInt64Size(2, v);
            return size;
        }
        @Override
        public UserInputDevInfo mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8: {
                        // Appends one value per tag 8 by copying the array; interleaved player and
                        // vpadId tags each keep their own order.
                        long[] a = Arrays.copyOf(player, player.length + 1);
                        a[player.length] = in.readInt64();
                        player = a;
                        break;
                    }
                    case 16: {
                        long[] a = Arrays.copyOf(vpadId, vpadId.length + 1);
                        a[vpadId.length] = in.readInt64();
                        vpadId = a;
                        break;
                    }
                    default:
                        if (!in.skipField(tag)) return this;
                }
            }
        }
        public static UserInputDevInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new UserInputDevInfo(), data);
        }
    }

    /**
     * Three fields: bizId, the bizParam string and bizVersion, at fields 1, 2 and 3.
     */
    public static final class ExtraParam extends MessageNano {
        public int bizId;
        public String bizParam;
        public int bizVersion;
        public ExtraParam() {
            clear();
        }
        public ExtraParam clear() {
            bizId = 0;
            bizParam = "";
            bizVersion = 0;
            cachedSize = -1;
            return this;
        }
        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            // Example: bizId 1, bizParam "x" and bizVersion 0 write 2 + 3 bytes; the zero version
            // is absent and reads back as 0.
            if (bizId != 0) out.writeInt32(1, bizId);
            if (!bizParam.equals("")) out.writeString(2, bizParam);
            if (bizVersion != 0) out.writeInt32(3, bizVersion);
            super.writeTo(out);
        }
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (bizId != 0) size += CodedOutputByteBufferNano.computeInt32Size(1, bizId);
            if (!bizParam.equals("")) size += CodedOutputByteBufferNano.computeStringSize(2, bizParam);
            if (bizVersion != 0) size += CodedOutputByteBufferNano.computeInt32Size(3, bizVersion);
            return size;
        }
        @Override
        public ExtraParam mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        bizId = in.readInt32();
                        break;
                    // Tag 18 is field 2 length-delimited and 24 is field 3 varint.
                    case 18:
                        bizParam = in.readString();
                        break;
                    case 24:
                        bizVersion = in.readInt32();
                        break;
                    default:
                        if (!in.skipField(tag)) return this;
                }
            }
        }
        public static ExtraParam parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ExtraParam(), data);
        }
    }

    /**
     * A single int, decodeType; CGRspSetHostMethod carries it at field 4 and CGNtfCodecEvent at
     * field 3.
     */
    public static final class DecodeInfo extends MessageNano {
        public int decodeType;
        public DecodeInfo() {
            clear();
        }
        public DecodeInfo clear() {
            decodeType = 0;
            cachedSize = -1;
            return this;
        }
        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            // decodeType 0 writes nothing, so a DecodeInfo set to 0 still appears as an empty
            // embedded message in its parent and reads back as non-null.
            if (decodeType != 0) out.writeInt32(1, decodeType);
            super.writeTo(out);
        }
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (decodeType != 0) size += CodedOutputByteBufferNano.computeInt32Size(1, decodeType);
            return size;
        }
        @Override
        public DecodeInfo mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        decodeType = in.readInt32();
                        break;
                    default:
                        if (!in.skipField(tag)) return this;
                }
            }
        }
        public static DecodeInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new DecodeInfo(), data);
        }
    }

    /**
     * A name string and an int port; ResourceAddress keeps a list of these at field 6.
     */
    public static final class PortMapItem extends MessageNano {
        private static final PortMapItem[] EMPTY = new PortMapItem[0];
        public static PortMapItem[] emptyArray() {
            return EMPTY;
        }
        public String name;
        public int port;
        public PortMapItem() {
            clear();
        }
        public PortMapItem clear() {
            name = "";
            port = 0;
            cachedSize = -1;
            return this;
        }
        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            // Example: name "ab" and port 8080 take (1 + 1 + 2) + (1 + 2) = 7 bytes.
            if (!name.equals("")) out.writeString(1, name);
            if (port != 0) out.writeInt32(2, port);
            super.writeTo(out);
        }
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!name.equals("")) size += CodedOutputByteBufferNano.computeStringSize(1, name);
            if (port != 0) size += CodedOutputByteBufferNano.computeInt32Size(2, port);
            return size;
        }
        @Override
        public PortMapItem mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tag 10 is field 1 as a string and 16 is field 2 as a varint; a port repeated
                    // on the wire keeps the last value.
                    case 10:
                        name = in.readString();
                        break;
                    case 16:
                        port = in.readInt32();
                        break;
                    default:
                        if (!in.skipField(tag)) return this;
                }
            }
        }
        public static PortMapItem parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new PortMapItem(), data);
        }
    }

    /**
     * domain, ipv4 and ipv6 strings, port, portType, a PortMapItem list and an enable flag, at
     * fields 1 to 7. CGRspLaunchGame and CGRspAllocSpareAddress each hold a list of these at field
     * 3.
     */
    public static final class ResourceAddress extends MessageNano {
        private static final ResourceAddress[] EMPTY = new ResourceAddress[0];
        public static ResourceAddress[] emptyArray() {
            return EMPTY;
        }
        public String domain;
        public String ipv4;
        public String ipv6;
        public int port;
        public int portType;
        public PortMapItem[] portMap;
        public boolean enable;
        public ResourceAddress() {
            clear();
        }
        /**
         * portMap starts as the shared empty array and enable as false, so a fresh record writes
         * zero bytes.
         */
        public ResourceAddress clear() {
            domain = "";
            ipv4 = "";
            ipv6 = "";
            port = 0;
            portType = 0;
            portMap = PortMapItem.emptyArray();
            enable = false;
            cachedSize = -1;
            return this;
        }
        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (!domain.equals("")) out.writeString(1, domain);
            if (!ipv4.equals("")) out.writeString(2, ipv4);
            if (!ipv6.equals("")) out.writeString(3, ipv6);
            if (port != 0) out.writeInt32(4, port);
            if (portType != 0) out.writeInt32(5, portType);
            // Each non-null PortMapItem becomes its own field-6 entry, written between portType
            // and enable so the bytes follow field-number order.
            for (PortMapItem v : portMap) if (v != null) out.writeMessage(6, v);
            // A boolean is written only when true; computeBoolSize(7, true) is 1 tag + 1 byte = 2.
            if (enable) out.writeBool(7, enable);
            super.writeTo(out);
        }
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!domain.equals("")) size += CodedOutputByteBufferNano.computeStringSize(1, domain);
            if (!ipv4.equals("")) size += CodedOutputByteBufferNano.computeStringSize(2, ipv4);
            if (!ipv6.equals("")) size += CodedOutputByteBufferNano.computeStringSize(3, ipv6);
            if (port != 0) size += CodedOutputByteBufferNano.computeInt32Size(4, port);
            if (portType != 0) size += CodedOutputByteBufferNano.computeInt32Size(5, portType);
            for (PortMapItem v : portMap) if (v != null) size += CodedOutputByteBufferNano.computeMessageSize(6, v);
            if (enable) size += CodedOutputByteBufferNano.computeBoolSize(7, enable);
            return size;
        }
        @Override
        public ResourceAddress mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        domain = in.readString();
                        break;
                    case 18:
                        ipv4 = in.readString();
                        break;
                    case 26:
                        ipv6 = in.readString();
                        break;
                    case 32:
                        port = in.readInt32();
                        break;
                    case 40:
                        portType = in.readInt32();
                        break;
                    case 50: {
                        // Tag 50, field 6 length-delimited, appends one PortMapItem per
                        // occurrence; the scalar fields above are overwritten on repeat, while
                        // this list grows.
                        PortMapItem[] a = Arrays.copyOf(portMap, portMap.length + 1);
                        a[portMap.length] = new PortMapItem();
                        in.readMessage(a[portMap.length]);
                        portMap = a;
                        break;
                    }
                    // Tag 56 is field 7 as a varint; any non-zero value reads as true.
                    case 56:
                        enable = in.readBool();
                        break;
                    default:
                        if (!in.skipField(tag)) return this;
                }
            }
        }
        public static ResourceAddress parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ResourceAddress(), data);
        }
    }

    /**
     * Four int settings and the dropArchive boolean at fields 1 to 5. CGRspSessionOption holds one
     * at field 3 and CGReqSetSessionOption at field 2.
     */
    public static final class SessionOption extends MessageNano {
        public int heartbeatTimeout;
        public int inactiveAlert;
        public int inactiveTimeout;
        public int roomHeartbeatTimeout;
        public boolean dropArchive;
        public SessionOption() {
            clear();
        }
        public SessionOption clear() {
            heartbeatTimeout = 0;
            inactiveAlert = 0;
            inactiveTimeout = 0;
            roomHeartbeatTimeout = 0;
            dropArchive = false;
            cachedSize = -1;
            return this;
        }
        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            // Zero means absent: a field set to 0 is not sent and reads back as 0, so this message
            // cannot tell 0 from unset. Example: heartbeatTimeout 30 on its own serializes to 2
            // bytes.
            if (heartbeatTimeout != 0) out.writeInt32(1, heartbeatTimeout);
            if (inactiveAlert != 0) out.writeInt32(2, inactiveAlert);
            if (inactiveTimeout != 0) out.writeInt32(3, inactiveTimeout);
            if (roomHeartbeatTimeout != 0) out.writeInt32(4, roomHeartbeatTimeout);
            if (dropArchive) out.writeBool(5, dropArchive);
            super.writeTo(out);
        }
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (heartbeatTimeout != 0) size += CodedOutputByteBufferNano.computeInt32Size(1, heartbeatTimeout);
            if (inactiveAlert != 0) size += CodedOutputByteBufferNano.computeInt32Size(2, inactiveAlert);
            if (inactiveTimeout != 0) size += CodedOutputByteBufferNano.computeInt32Size(3, inactiveTimeout);
            if (roomHeartbeatTimeout != 0) size += CodedOutputByteBufferNano.computeInt32Size(4, roomHeartbeatTimeout);
            if (dropArchive) size += CodedOutputByteBufferNano.computeBoolSize(5, dropArchive);
            return size;
        }
        @Override
        public SessionOption mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tags 8, 16, 24, 32 and 40 are fields 1 to 5, all varints.
                    case 8:
                        heartbeatTimeout = in.readInt32();
                        break;
                    case 16:
                        inactiveAlert = in.readInt32();
                        break;
                    case 24:
                        inactiveTimeout = in.readInt32();
                        break;
                    case 32:
                        roomHeartbeatTimeout = in.readInt32();
                        break;
                    case 40:
                        dropArchive = in.readBool();
                        break;
                    default:
                        if (!in.skipField(tag)) return this;
                }
            }
        }
        public static SessionOption parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new SessionOption(), data);
        }
    }

    /**
     * Header at field 1 and result at field 2, both embedded messages that clear leaves null.
     */
    public static final class CGRspLogin extends MessageNano {
        public CGHeader header;
        public CommonResult result;
        public CGRspLogin() {
            clear();
        }
        public CGRspLogin clear() {
            // These are null, not empty objects: writeTo then writes nothing for them, whereas an
            // empty non-null header would cost 2 bytes (tag 10 and length 0).
            header = null;
            result = null;
            cachedSize = -1;
            return this;
        }
        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (header != null) out.writeMessage(1, header);
            if (result != null) out.writeMessage(2, result);
            super.writeTo(out);
        }
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (header != null) size += CodedOutputByteBufferNano.computeMessageSize(1, header);
            if (result != null) size += CodedOutputByteBufferNano.computeMessageSize(2, result);
            return size;
        }
        @Override
        public CGRspLogin mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        // A second field 1 merges into the existing header instead of replacing
                        // it: values written in the later copy overwrite, and the others stay.
                        if (header == null) header = new CGHeader();
                        in.readMessage(header);
                        break;
                    case 18:
                        if (result == null) result = new CommonResult();
                        in.readMessage(result);
                        break;
                    default:
                        if (!in.skipField(tag)) return this;
                }
            }
        }
        /**
         * Example: the bytes 0x12 0x02 0x08 0x01 give a null header and a result with errcode 1.
         */
        public static CGRspLogin parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CGRspLogin(), data);
        }
    }

    /**
     * Same two-field layout as CGRspLogin: header at field 1 and result at field 2, with no other
     * data.
     */
    public static final class CGRspLogout extends MessageNano {
        public CGHeader header;
        public CommonResult result;
        public CGRspLogout() {
            clear();
        }
        public CGRspLogout clear() {
            header = null;
            result = null;
            cachedSize = -1;
            return this;
        }
        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            // Fields are written in field-number order, but since parsing goes by tag, any order
            // on the wire is accepted.
            if (header != null) out.writeMessage(1, header);
            if (result != null) out.writeMessage(2, result);
            super.writeTo(out);
        }
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (header != null) size += CodedOutputByteBufferNano.computeMessageSize(1, header);
            if (result != null) size += CodedOutputByteBufferNano.computeMessageSize(2, result);
            return size;
        }
        @Override
        public CGRspLogout mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tag 10 starts the header and tag 18 the result; each object is created the
                    // first time its tag is seen.
                    case 10:
                        if (header == null) header = new CGHeader();
                        in.readMessage(header);
                        break;
                    case 18:
                        if (result == null) result = new CommonResult();
                        in.readMessage(result);
                        break;
                    default:
                        if (!in.skipField(tag)) return this;
                }
            }
        }
        public static CGRspLogout parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CGRspLogout(), data);
        }
    }

    /**
     * Header and result at fields 1 and 2. A result that the sender set, even all-default, arrives
     * as a non-null CommonResult, while one left null arrives as null, so reading result.errcode
     * needs a null check.
     */
    public static final class CGRspHeartbeat extends MessageNano {
        public CGHeader header;
        public CommonResult result;
        public CGRspHeartbeat() {
            clear();
        }
        public CGRspHeartbeat clear() {
            header = null;
            result = null;
            cachedSize = -1;
            return this;
        }
        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            // Example: a header with uid 1 and a null result give 1 tag + 1 length + 2 = 4 bytes.
            if (header != null) out.writeMessage(1, header);
            if (result != null) out.writeMessage(2, result);
            super.writeTo(out);
        }
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (header != null) size += CodedOutputByteBufferNano.computeMessageSize(1, header);
            if (result != null) size += CodedOutputByteBufferNano.computeMessageSize(2, result);
            return size;
        }
        @Override
        public CGRspHeartbeat mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        if (header == null) header = new CGHeader();
                        in.readMessage(header);
                        break;
                    case 18:
                        if (result == null) result = new CommonResult();
                        in.readMessage(result);
                        break;
                    default:
                        if (!in.skipField(tag)) return this;
                }
            }
        }
        public static CGRspHeartbeat parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CGRspHeartbeat(), data);
        }
    }

    /**
     * Header, result and a list of ResourceAddress at field 3.
     */
    public static final class CGRspLaunchGame extends MessageNano {
        public CGHeader header;
        public CommonResult result;
        public ResourceAddress[] resourceAddresses;
        public CGRspLaunchGame() {
            clear();
        }
        public CGRspLaunchGame clear() {
            header = null;
            result = null;
            // The list starts as ResourceAddress's shared empty array, never null after clear, so
            // looping over it needs no null check.
            resourceAddresses = ResourceAddress.emptyArray();
            cachedSize = -1;
            return this;
        }
        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (header != null) out.writeMessage(1, header);
            if (result != null) out.writeMessage(2, result);
            // Each non-null address is its own field-3 entry; an address left at its defaults
            // still costs 2 bytes, tag 26 and length 0.
            for (ResourceAddress v : resourceAddresses) if (v != null) out.writeMessage(3, v);
            super.writeTo(out);
        }
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (header != null) size += CodedOutputByteBufferNano.computeMessageSize(1, header);
            if (result != null) size += CodedOutputByteBufferNano.computeMessageSize(2, result);
            for (ResourceAddress v : resourceAddresses) if (v != null) size += CodedOutputByteBufferNano.computeMessageSize(3, v);
            return size;
        }
        @Override
        public CGRspLaunchGame mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        if (header == null) header = new CGHeader();
                        in.readMessage(header);
                        break;
                    case 18:
                        if (result == null) result = new CommonResult();
                        in.readMessage(result);
                        break;
                    case 26: {
                        // Each tag 26 copies the array one slot larger and reads the new address
                        // in place, so a mergeFrom on an already filled message appends instead of
                        // replacing.
                        ResourceAddress[] a = Arrays.copyOf(resourceAddresses, resourceAddresses.length + 1);
                        a[resourceAddresses.length] = new ResourceAddress();
                        in.readMessage(a[resourceAddresses.length]);
                        resourceAddresses = a;
                        break;
                    }
                    default:
                        if (!in.skipField(tag)) return this;
                }
            }
        }
        public static CGRspLaunchGame parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CGRspLaunchGame(), data);
        }
    }

    /**
     * Header and result at fields 1 and 2.
     */
    public static final class CGRspExitGame extends MessageNano {
        public CGHeader header;
        public CommonResult result;
        public CGRspExitGame() {
            clear();
        }
        /**
         * Also used for reuse: calling clear on a parsed reply drops both references and the
         * cached size before the next mergeFrom.
         */
        public CGRspExitGame clear() {
            header = null;
            result = null;
            cachedSize = -1;
            return this;
        }
        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (header != null) out.writeMessage(1, header);
            if (result != null) out.writeMessage(2, result);
            super.writeTo(out);
        }
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (header != null) size += CodedOutputByteBufferNano.computeMessageSize(1, header);
            if (result != null) size += CodedOutputByteBufferNano.computeMessageSize(2, result);
            return size;
        }
        @Override
        public CGRspExitGame mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        if (header == null) header = new CGHeader();
                        in.readMessage(header);
                        break;
                    case 18:
                        if (result == null) result = new CommonResult();
                        in.readMessage(result);
                        break;
                    default:
                        if (!in.skipField(tag)) return this;
                }
            }
        }
        public static CGRspExitGame parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CGRspExitGame(), data);
        }
    }

    /**
     * Header and result at fields 1 and 2; any further field in the data is skipped by mergeFrom.
     */
    public static final class CGRspGameList extends MessageNano {
        public CGHeader header;
        public CommonResult result;
        public CGRspGameList() {
            clear();
        }
        public CGRspGameList clear() {
            header = null;
            result = null;
            cachedSize = -1;
            return this;
        }
        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            // Example: a result with errcode 2 and message "ok" is 2 + 4 = 6 bytes inside, and 8
            // bytes with its own tag and length.
            if (header != null) out.writeMessage(1, header);
            if (result != null) out.writeMessage(2, result);
            super.writeTo(out);
        }
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (header != null) size += CodedOutputByteBufferNano.computeMessageSize(1, header);
            if (result != null) size += CodedOutputByteBufferNano.computeMessageSize(2, result);
            return size;
        }
        @Override
        public CGRspGameList mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        if (header == null) header = new CGHeader();
                        in.readMessage(header);
                        break;
                    case 18:
                        if (result == null) result = new CommonResult();
                        in.readMessage(result);
                        break;
                    default:
                        if (!in.skipField(tag)) return this;
                }
            }
        }
        public static CGRspGameList parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CGRspGameList(), data);
        }
    }

    /**
     * Header and result at fields 1 and 2. Unknown fields are dropped when parsing, so they are
     * not written again if the message is re-serialized.
     */
    public static final class CGRspGameDetail extends MessageNano {
        public CGHeader header;
        public CommonResult result;
        public CGRspGameDetail() {
            clear();
        }
        public CGRspGameDetail clear() {
            header = null;
            result = null;
            cachedSize = -1;
            return this;
        }
        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (header != null) out.writeMessage(1, header);
            if (result != null) out.writeMessage(2, result);
            super.writeTo(out);
        }
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (header != null) size += CodedOutputByteBufferNano.computeMessageSize(1, header);
            if (result != null) size += CodedOutputByteBufferNano.computeMessageSize(2, result);
            return size;
        }
        @Override
        public CGRspGameDetail mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        if (header == null) header = new CGHeader();
                        in.readMessage(header);
                        break;
                    case 18:
                        if (result == null) result = new CommonResult();
                        in.readMessage(result);
                        break;
                    default:
                        if (!in.skipField(tag)) return this;
                }
            }
        }
        public static CGRspGameDetail parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CGRspGameDetail(), data);
        }
    }

    /**
     * Header and result at fields 1 and 2, the same layout as CGRspGameList.
     */
    public static final class CGRspMyGameList extends MessageNano {
        public CGHeader header;
        public CommonResult result;
        public CGRspMyGameList() {
            clear();
        }
        public CGRspMyGameList clear() {
            header = null;
            result = null;
            cachedSize = -1;
            return this;
        }
        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (header != null) out.writeMessage(1, header);
            if (result != null) out.writeMessage(2, result);
            super.writeTo(out);
        }
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (header != null) size += CodedOutputByteBufferNano.computeMessageSize(1, header);
            if (result != null) size += CodedOutputByteBufferNano.computeMessageSize(2, result);
            return size;
        }
        @Override
        public CGRspMyGameList mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        // If the input ends inside the header, readMessage throws
                        // InvalidProtocolBufferNanoException, and the exception leaves parseFrom.
                        if (header == null) header = new CGHeader();
                        in.readMessage(header);
                        break;
                    case 18:
                        if (result == null) result = new CommonResult();
                        in.readMessage(result);
                        break;
                    default:
                        if (!in.skipField(tag)) return this;
                }
            }
        }
        public static CGRspMyGameList parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CGRspMyGameList(), data);
        }
    }

    /**
     * Header and result at fields 1 and 2.
     */
    public static final class CGRspLaunchRank extends MessageNano {
        public CGHeader header;
        public CommonResult result;
        public CGRspLaunchRank() {
            clear();
        }
        public CGRspLaunchRank clear() {
            header = null;
            result = null;
            cachedSize = -1;
            return this;
        }
        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (header != null) out.writeMessage(1, header);
            if (result != null) out.writeMessage(2, result);
            super.writeTo(out);
        }
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (header != null) size += CodedOutputByteBufferNano.computeMessageSize(1, header);
            // Example: a header and a result that are both non-null but empty cost 2 + 2 = 4
            // bytes.
            if (result != null) size += CodedOutputByteBufferNano.computeMessageSize(2, result);
            return size;
        }
        @Override
        public CGRspLaunchRank mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        if (header == null) header = new CGHeader();
                        in.readMessage(header);
                        break;
                    case 18:
                        if (result == null) result = new CommonResult();
                        in.readMessage(result);
                        break;
                    default:
                        if (!in.skipField(tag)) return this;
                }
            }
        }
        public static CGRspLaunchRank parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CGRspLaunchRank(), data);
        }
    }

    /**
     * Header and result at fields 1 and 2.
     */
    public static final class CGRspRegister extends MessageNano {
        public CGHeader header;
        public CommonResult result;
        public CGRspRegister() {
            clear();
        }
        public CGRspRegister clear() {
            header = null;
            result = null;
            cachedSize = -1;
            return this;
        }
        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (header != null) out.writeMessage(1, header);
            if (result != null) out.writeMessage(2, result);
            super.writeTo(out);
        }
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (header != null) size += CodedOutputByteBufferNano.computeMessageSize(1, header);
            if (result != null) size += CodedOutputByteBufferNano.computeMessageSize(2, result);
            return size;
        }
        @Override
        public CGRspRegister mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    // The loop returns only at the end of input or when skipField reports an
                    // end-group tag; every known tag continues the loop.
                    case 0:
                        return this;
                    case 10:
                        if (header == null) header = new CGHeader();
                        in.readMessage(header);
                        break;
                    case 18:
                        if (result == null) result = new CommonResult();
                        in.readMessage(result);
                        break;
                    default:
                        if (!in.skipField(tag)) return this;
                }
            }
        }
        public static CGRspRegister parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CGRspRegister(), data);
        }
    }

    /**
     * Header and result at fields 1 and 2; parseFrom on an empty array leaves both null.
     */
    public static final class CGRspPlayingInfo extends MessageNano {
        public CGHeader header;
        public CommonResult result;
        public CGRspPlayingInfo() {
            clear();
        }
        public CGRspPlayingInfo clear() {
            header = null;
            result = null;
            cachedSize = -1;
            return this;
        }
        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (header != null) out.writeMessage(1, header);
            if (result != null) out.writeMessage(2, result);
            super.writeTo(out);
        }
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (header != null) size += CodedOutputByteBufferNano.computeMessageSize(1, header);
            if (result != null) size += CodedOutputByteBufferNano.computeMessageSize(2, result);
            return size;
        }
        @Override
        public CGRspPlayingInfo mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        if (header == null) header = new CGHeader();
                        in.readMessage(header);
                        break;
                    case 18:
                        if (result == null) result = new CommonResult();
                        in.readMessage(result);
                        break;
                    default:
                        if (!in.skipField(tag)) return this;
                }
            }
        }
        public static CGRspPlayingInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CGRspPlayingInfo(), data);
        }
    }

    /**
     * Header and result at fields 1 and 2 and nothing else; the only token string in these
     * messages is CGHeader's field 3.
     */
    public static final class CGRspUserToken extends MessageNano {
        public CGHeader header;
        public CommonResult result;
        public CGRspUserToken() {
            clear();
        }
        public CGRspUserToken clear() {
            header = null;
            result = null;
            cachedSize = -1;
            return this;
        }
        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (header != null) out.writeMessage(1, header);
            if (result != null) out.writeMessage(2, result);
            super.writeTo(out);
        }
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (header != null) size += CodedOutputByteBufferNano.computeMessageSize(1, header);
            if (result != null) size += CodedOutputByteBufferNano.computeMessageSize(2, result);
            return size;
        }
        @Override
        public CGRspUserToken mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        if (header == null) header = new CGHeader();
                        in.readMessage(header);
                        break;
                    case 18:
                        if (result == null) result = new CommonResult();
                        in.readMessage(result);
                        break;
                    default:
                        if (!in.skipField(tag)) return this;
                }
            }
        }
        public static CGRspUserToken parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CGRspUserToken(), data);
        }
    }

    /**
     * Header and result at fields 1 and 2. Unlike CGRspLaunchGame it has no address list, so
     * field-3 entries in the data are skipped.
     */
    public static final class CGRspRelaunchGame extends MessageNano {
        public CGHeader header;
        public CommonResult result;
        public CGRspRelaunchGame() {
            clear();
        }
        public CGRspRelaunchGame clear() {
            header = null;
            result = null;
            cachedSize = -1;
            return this;
        }
        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (header != null) out.writeMessage(1, header);
            if (result != null) out.writeMessage(2, result);
            super.writeTo(out);
        }
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (header != null) size += CodedOutputByteBufferNano.computeMessageSize(1, header);
            if (result != null) size += CodedOutputByteBufferNano.computeMessageSize(2, result);
            return size;
        }
        @Override
        public CGRspRelaunchGame mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        if (header == null) header = new CGHeader();
                        in.readMessage(header);
                        break;
                    case 18:
                        if (result == null) result = new CommonResult();
                        in.readMessage(result);
                        break;
                    default:
                        if (!in.skipField(tag)) return this;
                }
            }
        }
        public static CGRspRelaunchGame parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CGRspRelaunchGame(), data);
        }
    }

    /**
     * Header and result at fields 1 and 2. A sender that leaves result null writes no field 2, and
     * the reader then gets null rather than a result with a zero code.
     */
    public static final class CGRspFreeVPad extends MessageNano {
        public CGHeader header;
        public CommonResult result;
        public CGRspFreeVPad() {
            clear();
        }
        public CGRspFreeVPad clear() {
            header = null;
            result = null;
            cachedSize = -1;
            return this;
        }
        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (header != null) out.writeMessage(1, header);
            if (result != null) out.writeMessage(2, result);
            super.writeTo(out);
        }
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (header != null) size += CodedOutputByteBufferNano.computeMessageSize(1, header);
            if (result != null) size += CodedOutputByteBufferNano.computeMessageSize(2, result);
            return size;
        }
        @Override
        public CGRspFreeVPad mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        if (header == null) header = new CGHeader();
                        in.readMessage(header);
                        break;
                    case 18:
                        if (result == null) result = new CommonResult();
                        in.readMessage(result);
                        break;
                    default:
                        if (!in.skipField(tag)) return this;
                }
            }
        }
        public static CGRspFreeVPad parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CGRspFreeVPad(), data);
        }
    }

    /**
     * Header and result at fields 1 and 2.
     */
    public static final class CGRspRecycleVPad extends MessageNano {
        public CGHeader header;
        public CommonResult result;
        public CGRspRecycleVPad() {
            clear();
        }
        public CGRspRecycleVPad clear() {
            header = null;
            result = null;
            cachedSize = -1;
            return this;
        }
        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            // writeMessage writes each nested message's length from its cached size, computing the
            // size if it is not yet known, and then the message itself.
            if (header != null) out.writeMessage(1, header);
            if (result != null) out.writeMessage(2, result);
            super.writeTo(out);
        }
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (header != null) size += CodedOutputByteBufferNano.computeMessageSize(1, header);
            if (result != null) size += CodedOutputByteBufferNano.computeMessageSize(2, result);
            return size;
        }
        @Override
        public CGRspRecycleVPad mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        if (header == null) header = new CGHeader();
                        in.readMessage(header);
                        break;
                    case 18:
                        if (result == null) result = new CommonResult();
                        in.readMessage(result);
                        break;
                    default:
                        if (!in.skipField(tag)) return this;
                }
            }
        }
        public static CGRspRecycleVPad parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CGRspRecycleVPad(), data);
        }
    }

    /**
     * Header and result at fields 1 and 2; it has no SessionOption field, so options sent back are
     * not read.
     */
    public static final class CGRspSetSessionOption extends MessageNano {
        public CGHeader header;
        public CommonResult result;
        public CGRspSetSessionOption() {
            clear();
        }
        public CGRspSetSessionOption clear() {
            header = null;
            result = null;
            cachedSize = -1;
            return this;
        }
        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (header != null) out.writeMessage(1, header);
            if (result != null) out.writeMessage(2, result);
            super.writeTo(out);
        }
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (header != null) size += CodedOutputByteBufferNano.computeMessageSize(1, header);
            if (result != null) size += CodedOutputByteBufferNano.computeMessageSize(2, result);
            return size;
        }
        @Override
        public CGRspSetSessionOption mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        if (header == null) header = new CGHeader();
                        in.readMessage(header);
                        break;
                    case 18:
                        if (result == null) result = new CommonResult();
                        in.readMessage(result);
                        break;
                    default:
                        if (!in.skipField(tag)) return this;
                }
            }
        }
        public static CGRspSetSessionOption parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CGRspSetSessionOption(), data);
        }
    }

    /**
     * Header and result at fields 1 and 2; it has no DecodeInfo, so a field-3 or field-4 entry in
     * the data is skipped.
     */
    public static final class CGRspUpdateDecodeInfo extends MessageNano {
        public CGHeader header;
        public CommonResult result;
        public CGRspUpdateDecodeInfo() {
            clear();
        }
        public CGRspUpdateDecodeInfo clear() {
            header = null;
            result = null;
            cachedSize = -1;
            return this;
        }
        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (header != null) out.writeMessage(1, header);
            if (result != null) out.writeMessage(2, result);
            super.writeTo(out);
        }
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (header != null) size += CodedOutputByteBufferNano.computeMessageSize(1, header);
            if (result != null) size += CodedOutputByteBufferNano.computeMessageSize(2, result);
            return size;
        }
        @Override
        public CGRspUpdateDecodeInfo mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        if (header == null) header = new CGHeader();
                        in.readMessage(header);
                        break;
                    case 18:
                        if (result == null) result = new CommonResult();
                        in.readMessage(result);
                        break;
                    default:
                        if (!in.skipField(tag)) return this;
                }
            }
        }
        public static CGRspUpdateDecodeInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CGRspUpdateDecodeInfo(), data);
        }
    }

    /**
     * Header and result at fields 1 and 2.
     */
    public static final class CGRspChargeInfo extends MessageNano {
        public CGHeader header;
        public CommonResult result;
        public CGRspChargeInfo() {
            clear();
        }
        public CGRspChargeInfo clear() {
            header = null;
            result = null;
            cachedSize = -1;
            return this;
        }
        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (header != null) out.writeMessage(1, header);
            if (result != null) out.writeMessage(2, result);
            super.writeTo(out);
        }
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // Example: a result with only gerrcode 5 set is 2 bytes inside and costs 4 bytes here.
            if (header != null) size += CodedOutputByteBufferNano.computeMessageSize(1, header);
            if (result != null) size += CodedOutputByteBufferNano.computeMessageSize(2, result);
            return size;
        }
        @Override
        public CGRspChargeInfo mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        if (header == null) header = new CGHeader();
                        in.readMessage(header);
                        break;
                    case 18:
                        if (result == null) result = new CommonResult();
                        in.readMessage(result);
                        break;
                    default:
                        if (!in.skipField(tag)) return this;
                }
            }
        }
        public static CGRspChargeInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CGRspChargeInfo(), data);
        }
    }

    /**
     * Header, result, the int64 fields vpadId and dpadId at fields 3 and 4, and a GameResource at
     * field 5.
     */
    public static final class CGRspAllocVPad extends MessageNano {
        public CGHeader header;
        public CommonResult result;
        public long vpadId;
        public long dpadId;
        public GameResource gameResource;
        public CGRspAllocVPad() {
            clear();
        }
        public CGRspAllocVPad clear() {
            header = null;
            result = null;
            vpadId = 0L;
            dpadId = 0L;
            gameResource = null;
            cachedSize = -1;
            return this;
        }
        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (header != null) out.writeMessage(1, header);
            if (result != null) out.writeMessage(2, result);
            // The two values are plain int64 varints: vpadId 1 costs 2 bytes and a negative value
            // costs 11.
            if (vpadId != 0L) out.writeInt64(3, vpadId);
            if (dpadId != 0L) out.writeInt64(4, dpadId);
            if (gameResource != null) out.writeMessage(5, gameResource);
            super.writeTo(out);
        }
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (header != null) size += CodedOutputByteBufferNano.computeMessageSize(1, header);
            if (result != null) size += CodedOutputByteBufferNano.computeMessageSize(2, result);
            if (vpadId != 0L) size += CodedOutputByteBufferNano.computeInt64Size(3, vpadId);
            if (dpadId != 0L) size += CodedOutputByteBufferNano.computeInt64Size(4, dpadId);
            if (gameResource != null) size += CodedOutputByteBufferNano.computeMessageSize(5, gameResource);
            return size;
        }
        @Override
        public CGRspAllocVPad mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        if (header == null) header = new CGHeader();
                        in.readMessage(header);
                        break;
                    case 18:
                        if (result == null) result = new CommonResult();
                        in.readMessage(result);
                        break;
                    // Tags 24 and 32 are fields 3 and 4 as varints. Tag 42 is field 5 and merges
                    // into an existing GameResource, so that resource's vpadInfo list grows across
                    // repeats.
                    case 24:
                        vpadId = in.readInt64();
                        break;
                    case 32:
                        dpadId = in.readInt64();
                        break;
                    case 42:
                        if (gameResource == null) gameResource = new GameResource();
                        in.readMessage(gameResource);
                        break;
                    default:
                        if (!in.skipField(tag)) return this;
                }
            }
        }
        public static CGRspAllocVPad parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CGRspAllocVPad(), data);
        }
    }

    /**
     * Header, result and a list of UserInputDevInfo at field 3.
     */
    public static final class CGRspIDevSummary extends MessageNano {
        public CGHeader header;
        public CommonResult result;
        public UserInputDevInfo[] userIdevInfo;
        public CGRspIDevSummary() {
            clear();
        }
        public CGRspIDevSummary clear() {
            header = null;
            result = null;
            userIdevInfo = UserInputDevInfo.emptyArray();
            cachedSize = -1;
            return this;
        }
        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (header != null) out.writeMessage(1, header);
            if (result != null) out.writeMessage(2, result);
            // Each entry holds its own unpacked player and vpadId lists; an entry with both lists
            // empty still costs 2 bytes.
            for (UserInputDevInfo v : userIdevInfo) if (v != null) out.writeMessage(3, v);
            super.writeTo(out);
        }
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (header != null) size += CodedOutputByteBufferNano.computeMessageSize(1, header);
            if (result != null) size += CodedOutputByteBufferNano.computeMessageSize(2, result);
            for (UserInputDevInfo v : userIdevInfo) if (v != null) size += CodedOutputByteBufferNano.computeMessageSize(3, v);
            return size;
        }
        @Override
        public CGRspIDevSummary mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        if (header == null) header = new CGHeader();
                        in.readMessage(header);
                        break;
                    case 18:
                        if (result == null) result = new CommonResult();
                        in.readMessage(result);
                        break;
                    case 26: {
                        // Appends one UserInputDevInfo per tag 26. Each entry is parsed within its
                        // own length limit, so its tags 8 and 16 are not taken as fields of this
                        // message.
                        UserInputDevInfo[] a = Arrays.copyOf(userIdevInfo, userIdevInfo.length + 1);
                        a[userIdevInfo.length] = new UserInputDevInfo();
                        in.readMessage(a[userIdevInfo.length]);
                        userIdevInfo = a;
                        break;
                    }
                    default:
                        if (!in.skipField(tag)) return this;
                }
            }
        }
        public static CGRspIDevSummary parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CGRspIDevSummary(), data);
        }
    }

    /**
     * Header, result and a SessionOption at field 3.
     */
    public static final class CGRspSessionOption extends MessageNano {
        public CGHeader header;
        public CommonResult result;
        public SessionOption sessionOption;
        public CGRspSessionOption() {
            clear();
        }
        public CGRspSessionOption clear() {
            header = null;
            result = null;
            sessionOption = null;
            cachedSize = -1;
            return this;
        }
        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (header != null) out.writeMessage(1, header);
            if (result != null) out.writeMessage(2, result);
            // A non-null sessionOption with all zero values is written as an empty message; the
            // reader gets an object whose fields are all 0 and false, the same as the defaults.
            if (sessionOption != null) out.writeMessage(3, sessionOption);
            super.writeTo(out);
        }
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (header != null) size += CodedOutputByteBufferNano.computeMessageSize(1, header);
            if (result != null) size += CodedOutputByteBufferNano.computeMessageSize(2, result);
            if (sessionOption != null) size += CodedOutputByteBufferNano.computeMessageSize(3, sessionOption);
            return size;
        }
        @Override
        public CGRspSessionOption mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        if (header == null) header = new CGHeader();
                        in.readMessage(header);
                        break;
                    case 18:
                        if (result == null) result = new CommonResult();
                        in.readMessage(result);
                        break;
                    case 26:
                        // Tag 26 creates the SessionOption the first time it is seen; a second one
                        // merges, and values written in the later copy replace the earlier ones.
                        if (sessionOption == null) sessionOption = new SessionOption();
                        in.readMessage(sessionOption);
                        break;
                    default:
                        if (!in.skipField(tag)) return this;
                }
            }
        }
        public static CGRspSessionOption parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CGRspSessionOption(), data);
        }
    }

    /**
     * Header, result, the int decodeExchange at field 3 and a DecodeInfo at field 4.
     */
    public static final class CGRspSetHostMethod extends MessageNano {
        public CGHeader header;
        public CommonResult result;
        public int decodeExchange;
        public DecodeInfo decodeInfo;
        public CGRspSetHostMethod() {
            clear();
        }
        public CGRspSetHostMethod clear() {
            header = null;
            result = null;
            decodeExchange = 0;
            decodeInfo = null;
            cachedSize = -1;
            return this;
        }
        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (header != null) out.writeMessage(1, header);
            if (result != null) out.writeMessage(2, result);
            // Example: decodeExchange 1 and a DecodeInfo with decodeType 2 add 2 + (1 + 1 + 2) = 6
            // bytes.
            if (decodeExchange != 0) out.writeInt32(3, decodeExchange);
            if (decodeInfo != null) out.writeMessage(4, decodeInfo);
            super.writeTo(out);
        }
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (header != null) size += CodedOutputByteBufferNano.computeMessageSize(1, header);
            if (result != null) size += CodedOutputByteBufferNano.computeMessageSize(2, result);
            if (decodeExchange != 0) size += CodedOutputByteBufferNano.computeInt32Size(3, decodeExchange);
            if (decodeInfo != null) size += CodedOutputByteBufferNano.computeMessageSize(4, decodeInfo);
            return size;
        }
        @Override
        public CGRspSetHostMethod mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        if (header == null) header = new CGHeader();
                        in.readMessage(header);
                        break;
                    case 18:
                        if (result == null) result = new CommonResult();
                        in.readMessage(result);
                        break;
                    // Tag 24 is field 3 as a varint and 34 is field 4 length-delimited.
                    case 24:
                        decodeExchange = in.readInt32();
                        break;
                    case 34:
                        if (decodeInfo == null) decodeInfo = new DecodeInfo();
                        in.readMessage(decodeInfo);
                        break;
                    default:
                        if (!in.skipField(tag)) return this;
                }
            }
        }
        public static CGRspSetHostMethod parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CGRspSetHostMethod(), data);
        }
    }

    /**
     * Header, result and a list of ResourceAddress at field 3, the same layout as CGRspLaunchGame.
     */
    public static final class CGRspAllocSpareAddress extends MessageNano {
        public CGHeader header;
        public CommonResult result;
        public ResourceAddress[] resourceAddresses;
        public CGRspAllocSpareAddress() {
            clear();
        }
        public CGRspAllocSpareAddress clear() {
            header = null;
            result = null;
            // The shared empty array has no slots and is used by every message, so a list is set
            // by assigning a new array, not by writing into this one.
            resourceAddresses = ResourceAddress.emptyArray();
            cachedSize = -1;
            return this;
        }
        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (header != null) out.writeMessage(1, header);
            if (result != null) out.writeMessage(2, result);
            for (ResourceAddress v : resourceAddresses) if (v != null) out.writeMessage(3, v);
            super.writeTo(out);
        }
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (header != null) size += CodedOutputByteBufferNano.computeMessageSize(1, header);
            if (result != null) size += CodedOutputByteBufferNano.computeMessageSize(2, result);
            for (ResourceAddress v : resourceAddresses) if (v != null) size += CodedOutputByteBufferNano.computeMessageSize(3, v);
            return size;
        }
        @Override
        public CGRspAllocSpareAddress mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        if (header == null) header = new CGHeader();
                        in.readMessage(header);
                        break;
                    case 18:
                        if (result == null) result = new CommonResult();
                        in.readMessage(result);
                        break;
                    case 26: {
                        // Addresses keep the order of the data; nothing here sorts them, removes
                        // duplicates or checks enable.
                        ResourceAddress[] a = Arrays.copyOf(resourceAddresses, resourceAddresses.length + 1);
                        a[resourceAddresses.length] = new ResourceAddress();
                        in.readMessage(a[resourceAddresses.length]);
                        resourceAddresses = a;
                        break;
                    }
                    default:
                        if (!in.skipField(tag)) return this;
                }
            }
        }
        public static CGRspAllocSpareAddress parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CGRspAllocSpareAddress(), data);
        }
    }

    /**
     * Header, an int type at field 2 and a message string at field 3; this class has no
     * CommonResult.
     */
    public static final class CGNtfSystem extends MessageNano {
        public CGHeader header;
        public int type;
        public String message;
        public CGNtfSystem() {
            clear();
        }
        public CGNtfSystem clear() {
            header = null;
            type = 0;
            message = "";
            cachedSize = -1;
            return this;
        }
        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (header != null) out.writeMessage(1, header);
            // Example: type 3 and message "hi" give 2 + 4 = 6 bytes beyond the header.
            if (type != 0) out.writeInt32(2, type);
            if (!message.equals("")) out.writeString(3, message);
            super.writeTo(out);
        }
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (header != null) size += CodedOutputByteBufferNano.computeMessageSize(1, header);
            if (type != 0) size += CodedOutputByteBufferNano.computeInt32Size(2, type);
            if (!message.equals("")) size += CodedOutputByteBufferNano.computeStringSize(3, message);
            return size;
        }
        @Override
        public CGNtfSystem mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        if (header == null) header = new CGHeader();
                        in.readMessage(header);
                        break;
                    // Tag 16 is field 2 as a varint and 26 is field 3 as a string, read as UTF-8.
                    case 16:
                        type = in.readInt32();
                        break;
                    case 26:
                        message = in.readString();
                        break;
                    default:
                        if (!in.skipField(tag)) return this;
                }
            }
        }
        public static CGNtfSystem parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CGNtfSystem(), data);
        }
    }

    /**
     * Header and result at fields 1 and 2, the same layout as the CGRsp classes.
     */
    public static final class CGCfmSystem extends MessageNano {
        public CGHeader header;
        public CommonResult result;
        public CGCfmSystem() {
            clear();
        }
        public CGCfmSystem clear() {
            header = null;
            result = null;
            cachedSize = -1;
            return this;
        }
        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (header != null) out.writeMessage(1, header);
            if (result != null) out.writeMessage(2, result);
            super.writeTo(out);
        }
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (header != null) size += CodedOutputByteBufferNano.computeMessageSize(1, header);
            if (result != null) size += CodedOutputByteBufferNano.computeMessageSize(2, result);
            return size;
        }
        @Override
        public CGCfmSystem mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        if (header == null) header = new CGHeader();
                        in.readMessage(header);
                        break;
                    case 18:
                        if (result == null) result = new CommonResult();
                        in.readMessage(result);
                        break;
                    default:
                        if (!in.skipField(tag)) return this;
                }
            }
        }
        public static CGCfmSystem parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CGCfmSystem(), data);
        }
    }

    /**
     * Header, an int gameStatus at field 2, a CommonResult failureReason at field 3 and the int64
     * remainIdleDuration at field 4.
     */
    public static final class CGNtfGameStatus extends MessageNano {
        public CGHeader header;
        public int gameStatus;
        public CommonResult failureReason;
        public long remainIdleDuration;
        public CGNtfGameStatus() {
            clear();
        }
        public CGNtfGameStatus clear() {
            header = null;
            gameStatus = 0;
            // failureReason starts null and is present only when the sender set it, so a reader
            // must check it for null.
            failureReason = null;
            remainIdleDuration = 0L;
            cachedSize = -1;
            return this;
        }
        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (header != null) out.writeMessage(1, header);
            if (gameStatus != 0) out.writeInt32(2, gameStatus);
            if (failureReason != null) out.writeMessage(3, failureReason);
            // A remainIdleDuration of 0 is not sent and reads back as 0.
            if (remainIdleDuration != 0L) out.writeInt64(4, remainIdleDuration);
            super.writeTo(out);
        }
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (header != null) size += CodedOutputByteBufferNano.computeMessageSize(1, header);
            if (gameStatus != 0) size += CodedOutputByteBufferNano.computeInt32Size(2, gameStatus);
            if (failureReason != null) size += CodedOutputByteBufferNano.computeMessageSize(3, failureReason);
            if (remainIdleDuration != 0L) size += CodedOutputByteBufferNano.computeInt64Size(4, remainIdleDuration);
            return size;
        }
        @Override
        public CGNtfGameStatus mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        if (header == null) header = new CGHeader();
                        in.readMessage(header);
                        break;
                    case 16:
                        gameStatus = in.readInt32();
                        break;
                    // Here tag 26, field 3, holds a CommonResult, while the CGRsp classes keep
                    // theirs at tag 18, field 2.
                    case 26:
                        if (failureReason == null) failureReason = new CommonResult();
                        in.readMessage(failureReason);
                        break;
                    case 32:
                        remainIdleDuration = in.readInt64();
                        break;
                    default:
                        if (!in.skipField(tag)) return this;
                }
            }
        }
        public static CGNtfGameStatus parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CGNtfGameStatus(), data);
        }
    }

    /**
     * Header and result at fields 1 and 2.
     */
    public static final class CGCfmGameStatus extends MessageNano {
        public CGHeader header;
        public CommonResult result;
        public CGCfmGameStatus() {
            clear();
        }
        public CGCfmGameStatus clear() {
            header = null;
            result = null;
            cachedSize = -1;
            return this;
        }
        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (header != null) out.writeMessage(1, header);
            if (result != null) out.writeMessage(2, result);
            super.writeTo(out);
        }
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (header != null) size += CodedOutputByteBufferNano.computeMessageSize(1, header);
            if (result != null) size += CodedOutputByteBufferNano.computeMessageSize(2, result);
            return size;
        }
        @Override
        public CGCfmGameStatus mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        if (header == null) header = new CGHeader();
                        in.readMessage(header);
                        break;
                    case 18:
                        if (result == null) result = new CommonResult();
                        in.readMessage(result);
                        break;
                    default:
                        if (!in.skipField(tag)) return this;
                }
            }
        }
        public static CGCfmGameStatus parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CGCfmGameStatus(), data);
        }
    }

    /**
     * Header, an int chargeEvent at field 2 and the int64 leftDuration at field 3.
     */
    public static final class CGNtfGameCharge extends MessageNano {
        public CGHeader header;
        public int chargeEvent;
        public long leftDuration;
        public CGNtfGameCharge() {
            clear();
        }
        public CGNtfGameCharge clear() {
            header = null;
            chargeEvent = 0;
            leftDuration = 0L;
            cachedSize = -1;
            return this;
        }
        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (header != null) out.writeMessage(1, header);
            if (chargeEvent != 0) out.writeInt32(2, chargeEvent);
            // Example: chargeEvent 1 and leftDuration 600 cost 2 + 3 = 5 bytes.
            if (leftDuration != 0L) out.writeInt64(3, leftDuration);
            super.writeTo(out);
        }
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (header != null) size += CodedOutputByteBufferNano.computeMessageSize(1, header);
            if (chargeEvent != 0) size += CodedOutputByteBufferNano.computeInt32Size(2, chargeEvent);
            if (leftDuration != 0L) size += CodedOutputByteBufferNano.computeInt64Size(3, leftDuration);
            return size;
        }
        @Override
        public CGNtfGameCharge mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        if (header == null) header = new CGHeader();
                        in.readMessage(header);
                        break;
                    case 16:
                        chargeEvent = in.readInt32();
                        break;
                    case 24:
                        leftDuration = in.readInt64();
                        break;
                    default:
                        if (!in.skipField(tag)) return this;
                }
            }
        }
        public static CGNtfGameCharge parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CGNtfGameCharge(), data);
        }
    }

    /**
     * Header and result at fields 1 and 2.
     */
    public static final class CGCfmGameCharge extends MessageNano {
        public CGHeader header;
        public CommonResult result;
        public CGCfmGameCharge() {
            clear();
        }
        public CGCfmGameCharge clear() {
            header = null;
            result = null;
            cachedSize = -1;
            return this;
        }
        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (header != null) out.writeMessage(1, header);
            if (result != null) out.writeMessage(2, result);
            super.writeTo(out);
        }
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (header != null) size += CodedOutputByteBufferNano.computeMessageSize(1, header);
            if (result != null) size += CodedOutputByteBufferNano.computeMessageSize(2, result);
            return size;
        }
        @Override
        public CGCfmGameCharge mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        if (header == null) header = new CGHeader();
                        in.readMessage(header);
                        break;
                    case 18:
                        if (result == null) result = new CommonResult();
                        in.readMessage(result);
                        break;
                    default:
                        if (!in.skipField(tag)) return this;
                }
            }
        }
        public static CGCfmGameCharge parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CGCfmGameCharge(), data);
        }
    }

    /**
     * Header, an int event, a list of int64 player values at field 3 and a single int64 assistant
     * at field 4.
     */
    public static final class CGNtfGameEvent extends MessageNano {
        public CGHeader header;
        public int event;
        public long[] player;
        public long assistant;
        public CGNtfGameEvent() {
            clear();
        }
        public CGNtfGameEvent clear() {
            header = null;
            event = 0;
            // player starts as the shared empty long array, so it is never null after clear.
            player = WireFormatNano.EMPTY_LONG_ARRAY;
            assistant = 0L;
            cachedSize = -1;
            return this;
        }
        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (header != null) out.writeMessage(1, header);
            if (event != 0) out.writeInt32(2, event);
            // Unpacked form: each player value, zero included, gets its own tag 24, and the list
            // is written between event and assistant.
            for (long v : player) out.writeInt64(3, v);
            if (assistant != 0L) out.writeInt64(4, assistant);
            super.writeTo(out);
        }
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (header != null) size += CodedOutputByteBufferNano.computeMessageSize(1, header);
            if (event != 0) size += CodedOutputByteBufferNano.computeInt32Size(2, event);
            for (long v : player) size += CodedOutputByteBufferNano.computeInt64Size(3, v);
            if (assistant != 0L) size += CodedOutputByteBufferNano.computeInt64Size(4, assistant);
            return size;
        }
        @Override
        public CGNtfGameEvent mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        if (header == null) header = new CGHeader();
                        in.readMessage(header);
                        break;
                    case 16:
                        event = in.readInt32();
                        break;
                    case 24: {
                        // Each tag 24 appends one value; player tags interleaved with other fields
                        // still collect in wire order.
                        long[] a = Arrays.copyOf(player, player.length + 1);
                        a[player.length] = in.readInt64();
                        player = a;
                        break;
                    }
                    case 32:
                        assistant = in.readInt64();
                        break;
                    default:
                        if (!in.skipField(tag)) return this;
                }
            }
        }
        public static CGNtfGameEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CGNtfGameEvent(), data);
        }
    }

    /**
     * Header, an int event, and single int64 player and vpadId values at fields 3 and 4; here
     * player is one value, not a list as in CGNtfGameEvent.
     */
    public static final class CGNtfPadEvent extends MessageNano {
        public CGHeader header;
        public int event;
        public long player;
        public long vpadId;
        public CGNtfPadEvent() {
            clear();
        }
        public CGNtfPadEvent clear() {
            header = null;
            event = 0;
            player = 0L;
            vpadId = 0L;
            cachedSize = -1;
            return this;
        }
        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (header != null) out.writeMessage(1, header);
            if (event != 0) out.writeInt32(2, event);
            if (player != 0L) out.writeInt64(3, player);
            if (vpadId != 0L) out.writeInt64(4, vpadId);
            super.writeTo(out);
        }
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (header != null) size += CodedOutputByteBufferNano.computeMessageSize(1, header);
            if (event != 0) size += CodedOutputByteBufferNano.computeInt32Size(2, event);
            if (player != 0L) size += CodedOutputByteBufferNano.computeInt64Size(3, player);
            if (vpadId != 0L) size += CodedOutputByteBufferNano.computeInt64Size(4, vpadId);
            return size;
        }
        @Override
        public CGNtfPadEvent mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        if (header == null) header = new CGHeader();
                        in.readMessage(header);
                        break;
                    case 16:
                        event = in.readInt32();
                        break;
                    // Tags 24 and 32 are fields 3 and 4 as varints; a repeated field keeps the
                    // last value.
                    case 24:
                        player = in.readInt64();
                        break;
                    case 32:
                        vpadId = in.readInt64();
                        break;
                    default:
                        if (!in.skipField(tag)) return this;
                }
            }
        }
        public static CGNtfPadEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CGNtfPadEvent(), data);
        }
    }

    /**
     * Header, an int event at field 2 and a DecodeInfo at field 3.
     */
    public static final class CGNtfCodecEvent extends MessageNano {
        public CGHeader header;
        public int event;
        public DecodeInfo decodeInfo;
        public CGNtfCodecEvent() {
            clear();
        }
        public CGNtfCodecEvent clear() {
            header = null;
            event = 0;
            decodeInfo = null;
            cachedSize = -1;
            return this;
        }
        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (header != null) out.writeMessage(1, header);
            if (event != 0) out.writeInt32(2, event);
            if (decodeInfo != null) out.writeMessage(3, decodeInfo);
            super.writeTo(out);
        }
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (header != null) size += CodedOutputByteBufferNano.computeMessageSize(1, header);
            if (event != 0) size += CodedOutputByteBufferNano.computeInt32Size(2, event);
            if (decodeInfo != null) size += CodedOutputByteBufferNano.computeMessageSize(3, decodeInfo);
            return size;
        }
        @Override
        public CGNtfCodecEvent mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        if (header == null) header = new CGHeader();
                        in.readMessage(header);
                        break;
                    case 16:
                        event = in.readInt32();
                        break;
                    case 26:
                        // DecodeInfo sits at tag 26 here but at tag 34, field 4, in
                        // CGRspSetHostMethod; each class reads only its own number.
                        if (decodeInfo == null) decodeInfo = new DecodeInfo();
                        in.readMessage(decodeInfo);
                        break;
                    default:
                        if (!in.skipField(tag)) return this;
                }
            }
        }
        public static CGNtfCodecEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CGNtfCodecEvent(), data);
        }
    }

    /**
     * Header plus reportCode and code ints, the isTerminal boolean, and msg and extra strings at
     * fields 2 to 6.
     */
    public static final class CGNtfAppEvent extends MessageNano {
        public CGHeader header;
        public int reportCode;
        public int code;
        public boolean isTerminal;
        public String msg;
        public String extra;
        public CGNtfAppEvent() {
            clear();
        }
        public CGNtfAppEvent clear() {
            header = null;
            reportCode = 0;
            code = 0;
            isTerminal = false;
            msg = "";
            extra = "";
            cachedSize = -1;
            return this;
        }
        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (header != null) out.writeMessage(1, header);
            if (reportCode != 0) out.writeInt32(2, reportCode);
            if (code != 0) out.writeInt32(3, code);
            // isTerminal is written only when true, as tag 32 and 1, so false and absent read the
            // same.
            if (isTerminal) out.writeBool(4, isTerminal);
            // Example: reportCode 1, code 0, msg "e" and extra "" give 2 + 3 = 5 bytes beyond the
            // header.
            if (!msg.equals("")) out.writeString(5, msg);
            if (!extra.equals("")) out.writeString(6, extra);
            super.writeTo(out);
        }
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (header != null) size += CodedOutputByteBufferNano.computeMessageSize(1, header);
            if (reportCode != 0) size += CodedOutputByteBufferNano.computeInt32Size(2, reportCode);
            if (code != 0) size += CodedOutputByteBufferNano.computeInt32Size(3, code);
            if (isTerminal) size += CodedOutputByteBufferNano.computeBoolSize(4, isTerminal);
            if (!msg.equals("")) size += CodedOutputByteBufferNano.computeStringSize(5, msg);
            if (!extra.equals("")) size += CodedOutputByteBufferNano.computeStringSize(6, extra);
            return size;
        }
        @Override
        public CGNtfAppEvent mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        if (header == null) header = new CGHeader();
                        in.readMessage(header);
                        break;
                    case 16:
                        reportCode = in.readInt32();
                        break;
                    case 24:
                        code = in.readInt32();
                        break;
                    case 32:
                        isTerminal = in.readBool();
                        break;
                    // Tags 42 and 50 are fields 5 and 6 as strings.
                    case 42:
                        msg = in.readString();
                        break;
                    case 50:
                        extra = in.readString();
                        break;
                    default:
                        if (!in.skipField(tag)) return this;
                }
            }
        }
        public static CGNtfAppEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CGNtfAppEvent(), data);
        }
    }

    /**
     * Header and result at fields 1 and 2.
     */
    public static final class CGCfmAppEvent extends MessageNano {
        public CGHeader header;
        public CommonResult result;
        public CGCfmAppEvent() {
            clear();
        }
        public CGCfmAppEvent clear() {
            header = null;
            result = null;
            cachedSize = -1;
            return this;
        }
        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (header != null) out.writeMessage(1, header);
            if (result != null) out.writeMessage(2, result);
            super.writeTo(out);
        }
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (header != null) size += CodedOutputByteBufferNano.computeMessageSize(1, header);
            if (result != null) size += CodedOutputByteBufferNano.computeMessageSize(2, result);
            return size;
        }
        @Override
        public CGCfmAppEvent mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        if (header == null) header = new CGHeader();
                        in.readMessage(header);
                        break;
                    case 18:
                        if (result == null) result = new CommonResult();
                        in.readMessage(result);
                        break;
                    default:
                        if (!in.skipField(tag)) return this;
                }
            }
        }
        public static CGCfmAppEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CGCfmAppEvent(), data);
        }
    }

    /**
     * Header, result and a ready flag at field 3.
     */
    public static final class CGCCfmStreamStatus extends MessageNano {
        public CGHeader header;
        public CommonResult result;
        public boolean ready;
        public CGCCfmStreamStatus() {
            clear();
        }
        public CGCCfmStreamStatus clear() {
            header = null;
            result = null;
            ready = false;
            cachedSize = -1;
            return this;
        }
        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (header != null) out.writeMessage(1, header);
            if (result != null) out.writeMessage(2, result);
            if (ready) out.writeBool(3, ready);
            super.writeTo(out);
        }
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (header != null) size += CodedOutputByteBufferNano.computeMessageSize(1, header);
            if (result != null) size += CodedOutputByteBufferNano.computeMessageSize(2, result);
            if (ready) size += CodedOutputByteBufferNano.computeBoolSize(3, ready);
            return size;
        }
        @Override
        public CGCCfmStreamStatus mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        if (header == null) header = new CGHeader();
                        in.readMessage(header);
                        break;
                    case 18:
                        if (result == null) result = new CommonResult();
                        in.readMessage(result);
                        break;
                    case 24:
                        // Tag 24 is field 3 as a varint; any non-zero value reads as true.
                        ready = in.readBool();
                        break;
                    default:
                        if (!in.skipField(tag)) return this;
                }
            }
        }
        public static CGCCfmStreamStatus parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CGCCfmStreamStatus(), data);
        }
    }

    /**
     * Request holding only a header at field 1; with a null header it serializes to zero bytes.
     */
    public static final class CGReqLogin extends MessageNano {
        public CGHeader header;
        public CGReqLogin() {
            clear();
        }
        public CGReqLogin clear() {
            header = null;
            cachedSize = -1;
            return this;
        }
        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            // Example: a header holding token "t" is 3 bytes inside and 5 bytes in all.
            if (header != null) out.writeMessage(1, header);
            super.writeTo(out);
        }
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (header != null) size += CodedOutputByteBufferNano.computeMessageSize(1, header);
            return size;
        }
        @Override
        public CGReqLogin mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        if (header == null) header = new CGHeader();
                        in.readMessage(header);
                        break;
                    default:
                        if (!in.skipField(tag)) return this;
                }
            }
        }
        public static CGReqLogin parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CGReqLogin(), data);
        }
    }

    /**
     * Header only, at field 1. Its bytes are laid out like CGReqLogin and CGReqIDevSummary, so
     * only CGMessage.cmdtype tells them apart.
     */
    public static final class CGReqHeartbeat extends MessageNano {
        public CGHeader header;
        public CGReqHeartbeat() {
            clear();
        }
        public CGReqHeartbeat clear() {
            header = null;
            cachedSize = -1;
            return this;
        }
        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (header != null) out.writeMessage(1, header);
            super.writeTo(out);
        }
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (header != null) size += CodedOutputByteBufferNano.computeMessageSize(1, header);
            return size;
        }
        @Override
        public CGReqHeartbeat mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        if (header == null) header = new CGHeader();
                        in.readMessage(header);
                        break;
                    default:
                        if (!in.skipField(tag)) return this;
                }
            }
        }
        public static CGReqHeartbeat parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CGReqHeartbeat(), data);
        }
    }

    /**
     * Header, an int gid at field 2 and a params string at field 3.
     */
    public static final class CGReqLaunchGame extends MessageNano {
        public CGHeader header;
        public int gid;
        public String params;
        public CGReqLaunchGame() {
            clear();
        }
        public CGReqLaunchGame clear() {
            header = null;
            gid = 0;
            params = "";
            cachedSize = -1;
            return this;
        }
        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (header != null) out.writeMessage(1, header);
            if (gid != 0) out.writeInt32(2, gid);
            // params is carried as opaque text and not parsed here. Example: gid 10 and params
            // "ab" cost 2 + 4 = 6 bytes beyond the header.
            if (!params.equals("")) out.writeString(3, params);
            super.writeTo(out);
        }
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (header != null) size += CodedOutputByteBufferNano.computeMessageSize(1, header);
            if (gid != 0) size += CodedOutputByteBufferNano.computeInt32Size(2, gid);
            if (!params.equals("")) size += CodedOutputByteBufferNano.computeStringSize(3, params);
            return size;
        }
        @Override
        public CGReqLaunchGame mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        if (header == null) header = new CGHeader();
                        in.readMessage(header);
                        break;
                    case 16:
                        gid = in.readInt32();
                        break;
                    case 26:
                        params = in.readString();
                        break;
                    default:
                        if (!in.skipField(tag)) return this;
                }
            }
        }
        public static CGReqLaunchGame parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CGReqLaunchGame(), data);
        }
    }

    /**
     * Header and an int ugid at field 2. CGHeader also has a ugid at its field 4, and each is
     * written when set.
     */
    public static final class CGReqStopStream extends MessageNano {
        public CGHeader header;
        public int ugid;
        public CGReqStopStream() {
            clear();
        }
        public CGReqStopStream clear() {
            header = null;
            ugid = 0;
            cachedSize = -1;
            return this;
        }
        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (header != null) out.writeMessage(1, header);
            if (ugid != 0) out.writeInt32(2, ugid);
            super.writeTo(out);
        }
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (header != null) size += CodedOutputByteBufferNano.computeMessageSize(1, header);
            if (ugid != 0) size += CodedOutputByteBufferNano.computeInt32Size(2, ugid);
            return size;
        }
        @Override
        public CGReqStopStream mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        if (header == null) header = new CGHeader();
                        in.readMessage(header);
                        break;
                    // Tag 16 is field 2 as a varint.
                    case 16:
                        ugid = in.readInt32();
                        break;
                    default:
                        if (!in.skipField(tag)) return this;
                }
            }
        }
        public static CGReqStopStream parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CGReqStopStream(), data);
        }
    }

    /**
     * Header and a hostMethod string at field 2.
     */
    public static final class CGReqSetHostMethod extends MessageNano {
        public CGHeader header;
        public String hostMethod;
        public CGReqSetHostMethod() {
            clear();
        }
        public CGReqSetHostMethod clear() {
            header = null;
            hostMethod = "";
            cachedSize = -1;
            return this;
        }
        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (header != null) out.writeMessage(1, header);
            // An empty hostMethod is not sent, so a reader cannot tell it from unset.
            if (!hostMethod.equals("")) out.writeString(2, hostMethod);
            super.writeTo(out);
        }
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (header != null) size += CodedOutputByteBufferNano.computeMessageSize(1, header);
            if (!hostMethod.equals("")) size += CodedOutputByteBufferNano.computeStringSize(2, hostMethod);
            return size;
        }
        @Override
        public CGReqSetHostMethod mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        if (header == null) header = new CGHeader();
                        in.readMessage(header);
                        break;
                    case 18:
                        hostMethod = in.readString();
                        break;
                    default:
                        if (!in.skipField(tag)) return this;
                }
            }
        }
        public static CGReqSetHostMethod parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CGReqSetHostMethod(), data);
        }
    }

    /**
     * Header and a url string at field 2.
     */
    public static final class CGReqAllocSpareAddress extends MessageNano {
        public CGHeader header;
        public String url;
        public CGReqAllocSpareAddress() {
            clear();
        }
        public CGReqAllocSpareAddress clear() {
            header = null;
            url = "";
            cachedSize = -1;
            return this;
        }
        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (header != null) out.writeMessage(1, header);
            // The string is written as UTF-8 with a length prefix; a 200-byte url costs 1 tag + 2
            // length bytes + 200 = 203.
            if (!url.equals("")) out.writeString(2, url);
            super.writeTo(out);
        }
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (header != null) size += CodedOutputByteBufferNano.computeMessageSize(1, header);
            if (!url.equals("")) size += CodedOutputByteBufferNano.computeStringSize(2, url);
            return size;
        }
        @Override
        public CGReqAllocSpareAddress mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        if (header == null) header = new CGHeader();
                        in.readMessage(header);
                        break;
                    case 18:
                        url = in.readString();
                        break;
                    default:
                        if (!in.skipField(tag)) return this;
                }
            }
        }
        public static CGReqAllocSpareAddress parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CGReqAllocSpareAddress(), data);
        }
    }

    /**
     * Header only, at field 1.
     */
    public static final class CGReqIDevSummary extends MessageNano {
        public CGHeader header;
        public CGReqIDevSummary() {
            clear();
        }
        public CGReqIDevSummary clear() {
            header = null;
            cachedSize = -1;
            return this;
        }
        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (header != null) out.writeMessage(1, header);
            super.writeTo(out);
        }
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (header != null) size += CodedOutputByteBufferNano.computeMessageSize(1, header);
            return size;
        }
        @Override
        public CGReqIDevSummary mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        if (header == null) header = new CGHeader();
                        in.readMessage(header);
                        break;
                    default:
                        if (!in.skipField(tag)) return this;
                }
            }
        }
        public static CGReqIDevSummary parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CGReqIDevSummary(), data);
        }
    }

    /**
     * Header, the int64 vpadId at field 2, and the slot and allocType ints at fields 3 and 4.
     */
    public static final class CGReqAllocVPad extends MessageNano {
        public CGHeader header;
        public long vpadId;
        public int slot;
        public int allocType;
        public CGReqAllocVPad() {
            clear();
        }
        public CGReqAllocVPad clear() {
            header = null;
            vpadId = 0L;
            slot = 0;
            allocType = 0;
            cachedSize = -1;
            return this;
        }
        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (header != null) out.writeMessage(1, header);
            if (vpadId != 0L) out.writeInt64(2, vpadId);
            // A slot of 0 is not sent, so slot 0 and unset read the same.
            if (slot != 0) out.writeInt32(3, slot);
            if (allocType != 0) out.writeInt32(4, allocType);
            super.writeTo(out);
        }
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (header != null) size += CodedOutputByteBufferNano.computeMessageSize(1, header);
            if (vpadId != 0L) size += CodedOutputByteBufferNano.computeInt64Size(2, vpadId);
            if (slot != 0) size += CodedOutputByteBufferNano.computeInt32Size(3, slot);
            if (allocType != 0) size += CodedOutputByteBufferNano.computeInt32Size(4, allocType);
            return size;
        }
        @Override
        public CGReqAllocVPad mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        if (header == null) header = new CGHeader();
                        in.readMessage(header);
                        break;
                    // Tags 16, 24 and 32 are fields 2, 3 and 4 as varints.
                    case 16:
                        vpadId = in.readInt64();
                        break;
                    case 24:
                        slot = in.readInt32();
                        break;
                    case 32:
                        allocType = in.readInt32();
                        break;
                    default:
                        if (!in.skipField(tag)) return this;
                }
            }
        }
        public static CGReqAllocVPad parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CGReqAllocVPad(), data);
        }
    }

    /**
     * Header and a ready flag at field 2.
     */
    public static final class CGReqConfirmStream extends MessageNano {
        public CGHeader header;
        public boolean ready;
        public CGReqConfirmStream() {
            clear();
        }
        public CGReqConfirmStream clear() {
            header = null;
            ready = false;
            cachedSize = -1;
            return this;
        }
        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (header != null) out.writeMessage(1, header);
            // Only true is written: ready true adds 2 bytes, tag 16 and 1.
            if (ready) out.writeBool(2, ready);
            super.writeTo(out);
        }
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (header != null) size += CodedOutputByteBufferNano.computeMessageSize(1, header);
            if (ready) size += CodedOutputByteBufferNano.computeBoolSize(2, ready);
            return size;
        }
        @Override
        public CGReqConfirmStream mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        if (header == null) header = new CGHeader();
                        in.readMessage(header);
                        break;
                    case 16:
                        ready = in.readBool();
                        break;
                    default:
                        if (!in.skipField(tag)) return this;
                }
            }
        }
        public static CGReqConfirmStream parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CGReqConfirmStream(), data);
        }
    }

    /**
     * Header and the int64 fields vpadId and dpadId at fields 2 and 3.
     */
    public static final class CGReqFreeVPad extends MessageNano {
        public CGHeader header;
        public long vpadId;
        public long dpadId;
        public CGReqFreeVPad() {
            clear();
        }
        public CGReqFreeVPad clear() {
            header = null;
            vpadId = 0L;
            dpadId = 0L;
            cachedSize = -1;
            return this;
        }
        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (header != null) out.writeMessage(1, header);
            // A zero value is left out, so it reads back as 0, the same as unset.
            if (vpadId != 0L) out.writeInt64(2, vpadId);
            if (dpadId != 0L) out.writeInt64(3, dpadId);
            super.writeTo(out);
        }
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (header != null) size += CodedOutputByteBufferNano.computeMessageSize(1, header);
            if (vpadId != 0L) size += CodedOutputByteBufferNano.computeInt64Size(2, vpadId);
            if (dpadId != 0L) size += CodedOutputByteBufferNano.computeInt64Size(3, dpadId);
            return size;
        }
        @Override
        public CGReqFreeVPad mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        if (header == null) header = new CGHeader();
                        in.readMessage(header);
                        break;
                    case 16:
                        vpadId = in.readInt64();
                        break;
                    case 24:
                        dpadId = in.readInt64();
                        break;
                    default:
                        if (!in.skipField(tag)) return this;
                }
            }
        }
        public static CGReqFreeVPad parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CGReqFreeVPad(), data);
        }
    }

    /**
     * Header, the int64 vpadId at field 2 and the int64 recycleTime at field 3.
     */
    public static final class CGReqRecycleVPad extends MessageNano {
        public CGHeader header;
        public long vpadId;
        public long recycleTime;
        public CGReqRecycleVPad() {
            clear();
        }
        public CGReqRecycleVPad clear() {
            header = null;
            vpadId = 0L;
            recycleTime = 0L;
            cachedSize = -1;
            return this;
        }
        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (header != null) out.writeMessage(1, header);
            if (vpadId != 0L) out.writeInt64(2, vpadId);
            // recycleTime is a plain int64 varint. Example: 1000 costs 1 tag + 2 = 3 bytes.
            if (recycleTime != 0L) out.writeInt64(3, recycleTime);
            super.writeTo(out);
        }
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (header != null) size += CodedOutputByteBufferNano.computeMessageSize(1, header);
            if (vpadId != 0L) size += CodedOutputByteBufferNano.computeInt64Size(2, vpadId);
            if (recycleTime != 0L) size += CodedOutputByteBufferNano.computeInt64Size(3, recycleTime);
            return size;
        }
        @Override
        public CGReqRecycleVPad mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        if (header == null) header = new CGHeader();
                        in.readMessage(header);
                        break;
                    case 16:
                        vpadId = in.readInt64();
                        break;
                    case 24:
                        recycleTime = in.readInt64();
                        break;
                    default:
                        if (!in.skipField(tag)) return this;
                }
            }
        }
        public static CGReqRecycleVPad parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CGReqRecycleVPad(), data);
        }
    }

    /**
     * Header and a key string at field 2.
     */
    public static final class CGReqSessionOption extends MessageNano {
        public CGHeader header;
        public String key;
        public CGReqSessionOption() {
            clear();
        }
        public CGReqSessionOption clear() {
            header = null;
            key = "";
            cachedSize = -1;
            return this;
        }
        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (header != null) out.writeMessage(1, header);
            if (!key.equals("")) out.writeString(2, key);
            super.writeTo(out);
        }
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (header != null) size += CodedOutputByteBufferNano.computeMessageSize(1, header);
            if (!key.equals("")) size += CodedOutputByteBufferNano.computeStringSize(2, key);
            return size;
        }
        @Override
        public CGReqSessionOption mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        if (header == null) header = new CGHeader();
                        in.readMessage(header);
                        break;
                    // Tag 18 is field 2 as a string; a second key replaces the first.
                    case 18:
                        key = in.readString();
                        break;
                    default:
                        if (!in.skipField(tag)) return this;
                }
            }
        }
        public static CGReqSessionOption parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CGReqSessionOption(), data);
        }
    }

    /**
     * Header and a SessionOption at field 2, embedded the same way CGRspSessionOption holds one at
     * field 3.
     */
    public static final class CGReqSetSessionOption extends MessageNano {
        public CGHeader header;
        public SessionOption sessionOption;
        public CGReqSetSessionOption() {
            clear();
        }
        public CGReqSetSessionOption clear() {
            header = null;
            sessionOption = null;
            cachedSize = -1;
            return this;
        }
        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (header != null) out.writeMessage(1, header);
            // A null sessionOption sends nothing for field 2. An all-zero one sends an empty
            // message, which the reader gets as a non-null object holding zeros.
            if (sessionOption != null) out.writeMessage(2, sessionOption);
            super.writeTo(out);
        }
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (header != null) size += CodedOutputByteBufferNano.computeMessageSize(1, header);
            if (sessionOption != null) size += CodedOutputByteBufferNano.computeMessageSize(2, sessionOption);
            return size;
        }
        @Override
        public CGReqSetSessionOption mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        if (header == null) header = new CGHeader();
                        in.readMessage(header);
                        break;
                    case 18:
                        if (sessionOption == null) sessionOption = new SessionOption();
                        in.readMessage(sessionOption);
                        break;
                    default:
                        if (!in.skipField(tag)) return this;
                }
            }
        }
        public static CGReqSetSessionOption parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CGReqSetSessionOption(), data);
        }
    }
}
