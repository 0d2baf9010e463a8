/*
 * Decodes a raw network frame into a CGMessage envelope, then switches on its cmdtype to decode
 * the inner payload bytes as the response, notification or confirmation type bound to that command
 * number. From the inner message it copies the header's request id and, for types whose result
 * block is read, the gerrcode, errcode and message text. These values, the envelope and the
 * decoded payload go into a ParsedMessage, whose notify flag separates pushed notices from
 * replies. A decoding failure at either stage is logged and reported, and null is returned instead
 * of a partial result. The only state is a log tag, so one parser can be reused across messages.
 */
package com.draletro.core.network.logic.helper;

import android.util.Log;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datareport.appreport.AppReportCode;
import com.draletro.core.datareport.appreport.AppReporter;
import com.pb.nano.Zennorio;

public class ResponseParser {
    /**
     * Log tag passed to every VIULogger call made by parse.
     */
    private String tag = "ParseData";

    /**
     * The argument is typed Object but is cast straight to byte[], so any other type throws
     * ClassCastException; the catch below does not handle it, so it reaches the caller. Null is
     * returned only when protobuf decoding of the envelope or the payload fails.
     */
    public ParsedMessage parse(Object xByteArray) {

        // These locals hold defaults that each case may overwrite; whatever a case leaves alone
        // reaches the result unchanged, e.g. for cmd 52 only payload and requestId are set, so
        // resultCode and errCode stay 0 and errMessage stays "".
        Zennorio.CGMessage message = null;
        ParsedMessage parsedMessage = null;
        int cmdID = 0;
        int gErrCode = 0;
        int errCode = 0;
        String errMessage = "";
        Object msgPayload = null;
        String requestId = "";
        // set for notifications, confirmations and unrecognized commands
        boolean notifyMsg = false;
        try {
            // The envelope is decoded first and cmdID is taken from it only on success, so if this
            // call throws, the failure log below reports cmdID:0 rather than a real command.
            message = Zennorio.CGMessage.parseFrom((byte[])xByteArray);
            cmdID = message.cmdtype;
            Zennorio.CGCfmGameCharge cfmGameCharge;
            Zennorio.CGRspFreeVPad rspFreeVPad;

            // Each case decodes message.payload a second time as the type tied to that number;
            // case order has no effect because every case ends in break. A new command needs a
            // case here, or it falls to default and is treated as an unknown notice.
            switch (cmdID) {
                case 2:

                    // For response types that carry a result block, its gerrcode becomes
                    // resultCode on the output and errcode becomes errCode, so callers judge
                    // success from those two numbers.
                    Zennorio.CGRspLogin response = Zennorio.CGRspLogin.parseFrom(message.payload);
                    msgPayload = response;
                    gErrCode = response.result.gerrcode;
                    errCode = response.result.errcode;
                    errMessage = response.result.message;
                    requestId = response.header.requestId;

                    break;
                case 4:

                    Zennorio.CGRspLogout rspLogout = Zennorio.CGRspLogout.parseFrom(message.payload);
                    msgPayload = rspLogout;
                    gErrCode = rspLogout.result.gerrcode;
                    errCode = rspLogout.result.errcode;
                    errMessage = rspLogout.result.message;
                    requestId = rspLogout.header.requestId;

                    break;
                case 6:

                    Zennorio.CGRspHeartbeat rspHeartBeat = Zennorio.CGRspHeartbeat.parseFrom(message.payload);
                    msgPayload = rspHeartBeat;
                    gErrCode = rspHeartBeat.result.gerrcode;
                    errCode = rspHeartBeat.result.errcode;
                    errMessage = rspHeartBeat.result.message;
                    requestId = rspHeartBeat.header.requestId;

                    break;
                case 8:

                    Zennorio.CGRspLaunchGame rspLaunchGame = Zennorio.CGRspLaunchGame.parseFrom(message.payload);
                    msgPayload = rspLaunchGame;
                    gErrCode = rspLaunchGame.result.gerrcode;
                    errCode = rspLaunchGame.result.errcode;
                    errMessage = rspLaunchGame.result.message;
                    requestId = rspLaunchGame.header.requestId;

                    break;
                case 10:

                    Zennorio.CGRspExitGame rspExitGame = Zennorio.CGRspExitGame.parseFrom(message.payload);
                    msgPayload = rspExitGame;
                    gErrCode = rspExitGame.result.gerrcode;
                    errCode = rspExitGame.result.errcode;
                    errMessage = rspExitGame.result.message;
                    requestId = rspExitGame.header.requestId;

                    break;
                case 32:

                    Zennorio.CGRspRelaunchGame rspRestart = Zennorio.CGRspRelaunchGame.parseFrom(message.payload);
                    msgPayload = rspRestart;
                    gErrCode = rspRestart.result.gerrcode;
                    errCode = rspRestart.result.errcode;
                    errMessage = rspRestart.result.message;
                    requestId = rspRestart.header.requestId;

                    break;
                case 12:

                    Zennorio.CGRspGameList rspGameList = Zennorio.CGRspGameList.parseFrom(message.payload);
                    msgPayload = rspGameList;
                    gErrCode = rspGameList.result.gerrcode;
                    errCode = rspGameList.result.errcode;
                    errMessage = rspGameList.result.message;
                    requestId = rspGameList.header.requestId;

                    break;
                case 14:

                    Zennorio.CGRspGameDetail rspGameDetail = Zennorio.CGRspGameDetail.parseFrom(message.payload);
                    msgPayload = rspGameDetail;
                    gErrCode = rspGameDetail.result.gerrcode;
                    errCode = rspGameDetail.result.errcode;
                    errMessage = rspGameDetail.result.message;
                    requestId = rspGameDetail.header.requestId;

                    break;
                case 20:
                    Zennorio.CGRspMyGameList rspMyGameList = Zennorio.CGRspMyGameList.parseFrom(message.payload);
                    msgPayload = rspMyGameList;
                    gErrCode = rspMyGameList.result.gerrcode;
                    errCode = rspMyGameList.result.errcode;
                    errMessage = rspMyGameList.result.message;
                    requestId = rspMyGameList.header.requestId;

                    break;
                case 22:

                    Zennorio.CGRspLaunchRank rspLaunchGameRank = Zennorio.CGRspLaunchRank.parseFrom(message.payload);
                    msgPayload = rspLaunchGameRank;
                    gErrCode = rspLaunchGameRank.result.gerrcode;
                    errCode = rspLaunchGameRank.result.errcode;
                    errMessage = rspLaunchGameRank.result.message;
                    requestId = rspLaunchGameRank.header.requestId;

                    break;
                case 24:

                    Zennorio.CGRspRegister rspRegister = Zennorio.CGRspRegister.parseFrom(message.payload);
                    msgPayload = rspRegister;
                    gErrCode = rspRegister.result.gerrcode;
                    errCode = rspRegister.result.errcode;
                    errMessage = rspRegister.result.message;
                    requestId = rspRegister.header.requestId;

                    break;
                case 26:

                    Zennorio.CGRspPlayingInfo rspPlayingInfo = Zennorio.CGRspPlayingInfo.parseFrom(message.payload);
                    msgPayload = rspPlayingInfo;
                    gErrCode = rspPlayingInfo.result.gerrcode;
                    errCode = rspPlayingInfo.result.errcode;
                    errMessage = rspPlayingInfo.result.message;
                    requestId = rspPlayingInfo.header.requestId;

                    break;
                case 28:

                    Zennorio.CGRspUserToken rspToken = Zennorio.CGRspUserToken.parseFrom(message.payload);
                    msgPayload = rspToken;
                    gErrCode = rspToken.result.gerrcode;
                    errCode = rspToken.result.errcode;
                    errMessage = rspToken.result.message;
                    requestId = rspToken.header.requestId;

                    break;
                case 66:

                    // The spare-address response reads no result block, so resultCode and errCode
                    // stay 0 whatever the server sent; a caller needing the outcome must read the
                    // payload itself.
                    Zennorio.CGRspAllocSpareAddress rspSpareAddress = Zennorio.CGRspAllocSpareAddress.parseFrom(message.payload);
                    msgPayload = rspSpareAddress;
                    requestId = rspSpareAddress.header.requestId;

                    break;
                case 15:

                    // A system notice keeps all three codes at their defaults and is marked
                    // notify, so callers route it by flag rather than by request id.
                    Zennorio.CGNtfSystem ntfSystem = Zennorio.CGNtfSystem.parseFrom(message.payload);
                    msgPayload = ntfSystem;
                    requestId = ntfSystem.header.requestId;
                    notifyMsg = true;

                    break;
                case 16:

                    // Command 16 is the only notify-flagged case that also copies the result
                    // block, so its codes can be nonzero while notify is true.
                    Zennorio.CGCfmSystem cfmSystem = Zennorio.CGCfmSystem.parseFrom(message.payload);
                    msgPayload = cfmSystem;
                    gErrCode = cfmSystem.result.gerrcode;
                    errCode = cfmSystem.result.errcode;
                    errMessage = cfmSystem.result.message;
                    requestId = cfmSystem.header.requestId;
                    notifyMsg = true;

                    break;
                case 17:

                    Zennorio.CGNtfGameStatus gameStatus = Zennorio.CGNtfGameStatus.parseFrom(message.payload);
                    msgPayload = gameStatus;
                    requestId = gameStatus.header.requestId;
                    notifyMsg = true;

                    break;
                case 18:

                    // Game-status confirmation is flagged notify like the notifications, but no
                    // result block is read, so its codes stay 0.
                    Zennorio.CGCfmGameStatus cfmGameStatus = Zennorio.CGCfmGameStatus.parseFrom(message.payload);
                    msgPayload = cfmGameStatus;
                    requestId = cfmGameStatus.header.requestId;
                    notifyMsg = true;

                    break;
                case 29:
                    Zennorio.CGNtfGameCharge gameCharge = Zennorio.CGNtfGameCharge.parseFrom(message.payload);
                    msgPayload = gameCharge;
                    requestId = gameCharge.header.requestId;
                    notifyMsg = true;
                    break;
                case 30:

                    // The variable was declared before the switch and is only assigned here; it
                    // behaves the same as the variables declared inside other cases.
                    cfmGameCharge = Zennorio.CGCfmGameCharge.parseFrom(message.payload);
                    msgPayload = cfmGameCharge;
                    requestId = cfmGameCharge.header.requestId;
                    notifyMsg = true;

                    break;
                case 34:

                    Zennorio.CGRspAllocVPad rspAllocVPad = Zennorio.CGRspAllocVPad.parseFrom(message.payload);
                    msgPayload = rspAllocVPad;
                    gErrCode = rspAllocVPad.result.gerrcode;
                    errCode = rspAllocVPad.result.errcode;
                    errMessage = rspAllocVPad.result.message;
                    requestId = rspAllocVPad.header.requestId;

                    break;
                case 36:

                    // Assigned to the variable declared before the switch, with the same effect as
                    // a case-local variable.
                    rspFreeVPad = Zennorio.CGRspFreeVPad.parseFrom(message.payload);
                    msgPayload = rspFreeVPad;
                    gErrCode = rspFreeVPad.result.gerrcode;
                    errCode = rspFreeVPad.result.errcode;
                    errMessage = rspFreeVPad.result.message;
                    requestId = rspFreeVPad.header.requestId;

                    break;
                case 44:

                    Zennorio.CGRspRecycleVPad rspRecycleVPad = Zennorio.CGRspRecycleVPad.parseFrom(message.payload);
                    msgPayload = rspRecycleVPad;
                    gErrCode = rspRecycleVPad.result.gerrcode;
                    errCode = rspRecycleVPad.result.errcode;
                    errMessage = rspRecycleVPad.result.message;
                    requestId = rspRecycleVPad.header.requestId;

                    break;
                case 46:

                    Zennorio.CGRspIDevSummary rspIDevSummary = Zennorio.CGRspIDevSummary.parseFrom(message.payload);
                    msgPayload = rspIDevSummary;
                    gErrCode = rspIDevSummary.result.gerrcode;
                    errCode = rspIDevSummary.result.errcode;
                    errMessage = rspIDevSummary.result.message;
                    requestId = rspIDevSummary.header.requestId;

                    break;
                case 38:

                    // Unlike confirmations 16, 18 and 30, stream-status confirmation 38 leaves
                    // notify false, so callers see it as a reply matched by request id.
                    Zennorio.CGCCfmStreamStatus cCfmStreamStatus = Zennorio.CGCCfmStreamStatus.parseFrom(message.payload);
                    msgPayload = cCfmStreamStatus;
                    requestId = cCfmStreamStatus.header.requestId;

                    break;
                case 39:

                    Zennorio.CGNtfGameEvent gameEvent = Zennorio.CGNtfGameEvent.parseFrom(message.payload);
                    msgPayload = gameEvent;
                    requestId = gameEvent.header.requestId;
                    notifyMsg = true;

                    break;
                case 41:

                    Zennorio.CGNtfPadEvent padEvent = Zennorio.CGNtfPadEvent.parseFrom(message.payload);
                    msgPayload = padEvent;
                    requestId = padEvent.header.requestId;
                    notifyMsg = true;

                    break;
                case 56:

                    // Commands 56, 52, 54, 62 and 50 follow the same header-only pattern: payload
                    // and requestId are set, codes stay 0 and notify stays false.
                    Zennorio.CGRspSetHostMethod rspSetHostMethod = Zennorio.CGRspSetHostMethod.parseFrom(message.payload);
                    msgPayload = rspSetHostMethod;
                    requestId = rspSetHostMethod.header.requestId;

                    break;
                case 59:

                    Zennorio.CGNtfCodecEvent codecEvent = Zennorio.CGNtfCodecEvent.parseFrom(message.payload);
                    msgPayload = codecEvent;
                    requestId = codecEvent.header.requestId;
                    notifyMsg = true;

                    break;
                case 52:

                    Zennorio.CGRspSessionOption sessionOption = Zennorio.CGRspSessionOption.parseFrom(message.payload);
                    msgPayload = sessionOption;
                    requestId = sessionOption.header.requestId;

                    break;
                case 54:

                    Zennorio.CGRspSetSessionOption setSessionOption = Zennorio.CGRspSetSessionOption.parseFrom(message.payload);
                    msgPayload = setSessionOption;
                    requestId = setSessionOption.header.requestId;

                    break;
                case 62:

                    Zennorio.CGRspUpdateDecodeInfo updateDecodeInfo = Zennorio.CGRspUpdateDecodeInfo.parseFrom(message.payload);
                    msgPayload = updateDecodeInfo;
                    requestId = updateDecodeInfo.header.requestId;

                    break;
                case 50:

                    Zennorio.CGRspChargeInfo chargeInfo = Zennorio.CGRspChargeInfo.parseFrom(message.payload);
                    msgPayload = chargeInfo;
                    requestId = chargeInfo.header.requestId;

                    break;
                case 67:

                    Zennorio.CGNtfAppEvent appEvent = Zennorio.CGNtfAppEvent.parseFrom(message.payload);
                    msgPayload = appEvent;
                    requestId = appEvent.header.requestId;
                    notifyMsg = true;

                    break;

                default:
                    // For an unknown command nothing beyond the envelope is decoded: payload stays
                    // null and requestId stays "", yet a ParsedMessage is still returned with
                    // notify true and the envelope attached, so callers can inspect the raw bytes.
                    VIULogger.water(Log.ERROR, tag, "parse onMessage unrecognized cmd:" + cmdID);
                    notifyMsg = true;
                    break;
            }

            // The result is built only after the switch finishes; a decode exception in any case
            // jumps to the catch, so a caller gets either a fully filled ParsedMessage or null,
            // never a half-filled one.
            parsedMessage = new ParsedMessage();

            parsedMessage.cmdType = cmdID;
            parsedMessage.requestId = requestId;
            parsedMessage.message = message;
            parsedMessage.resultCode = gErrCode;
            parsedMessage.errCode = errCode;
            parsedMessage.errMessage = errMessage;
            parsedMessage.payload = msgPayload;
            parsedMessage.notify = notifyMsg;

        } catch (InvalidProtocolBufferNanoException e) {
            // cmdID here is 0 when the envelope failed to decode, otherwise the command whose
            // inner payload failed.
            VIULogger.water(Log.ERROR, tag, "parse onMessage fail, cmdID:" + cmdID);
            // The failure goes through the AppReporter singleton with this one report code for
            // every command; afterwards parsedMessage is still null and that is what parse
            // returns.
            AppReporter.getInstance().report(AppReportCode.CODE_REQ_LAUNCH_GAME_PARSE_MSG_FAIL);
        }
        return parsedMessage;
    }

    /**
     * Non-static inner class, so each instance is tied to a ResponseParser; parse creates it
     * through this. Public fields start at 0, "" or null, which is what callers see for anything
     * the matching case did not set.
     */
    public class ParsedMessage {
        /**
         * Taken from the inner message header; stays "" for unknown commands.
         */
        public String requestId = "";
        /**
         * The envelope's cmdtype, used by callers to know which concrete type payload holds.
         */
        public int cmdType = 0;
        /**
         * Holds gerrcode from the result block; 0 whenever the case reads no result block.
         */
        public int resultCode = 0;
        /**
         * The whole decoded envelope, present even for unknown commands, so its raw payload bytes
         * stay available.
         */
        public Zennorio.CGMessage message;
        /**
         * errcode from the result block, or 0 when none was read.
         */
        public int errCode = 0;
        public String errMessage = "";
        /**
         * The decoded inner message, null for unknown commands; callers cast it by cmdType.
         */
        public Object payload = null;
        /**
         * True for notifications, the confirmations 16, 18 and 30, and unknown commands; false for
         * responses and confirmation 38.
         */
        public boolean notify = false;
    }
}
