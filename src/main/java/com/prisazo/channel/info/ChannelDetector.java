/*
 * Holds the release channel of the running build in one shared object and answers questions about
 * it. A caller passes a channel name to init, which scans the fixed table from
 * getAllSupportedChannels for the first entry with that name and stores that entry's channel
 * number and payment type beside the name. After that, the isXxx methods and isChannel compare
 * only the stored name against a literal, and the getters return the three stored strings. The
 * table is consulted only inside init, so the setters can leave the three fields describing
 * different channels.
 */
package com.prisazo.channel.info;

/**
 * Single shared object, reached only through getInstance because the constructor is private. Its
 * whole state is three strings, all null until init or a setter writes them.
 */
public class ChannelDetector {

    /**
     * volatile makes a fully constructed instance visible to threads that read this field outside
     * the synchronized block in getInstance.
     */
    private volatile static ChannelDetector instance;

    public static ChannelDetector getInstance() {
        // First check without the lock, so every call after creation returns at once without
        // synchronizing.
        if (instance == null) {
            synchronized (ChannelDetector.class) {
                // Second check under the lock: two threads can both pass the first check, but only
                // the first to enter creates the object, and the other finds it already set here
                // and skips creation.
                if (instance == null) {
                    instance = new ChannelDetector();
                }
            }
        }
        return instance;
    }

    /**
     * Private so that getInstance is the only place an instance is built; all fields start as
     * null.
     */
    private ChannelDetector() {
    }

    /**
     * Written by init or setCurrentChannel; every isXxx check and isChannel read only this field.
     */
    private String currentChannel;//当前包带的发布渠道

    /**
     * Second part of the matched table entry; null until an entry first matches or the setter
     * runs.
     */
    private String currentChannelItem;//当前渠道对应的渠道号

    /**
     * Third part of the matched entry, kept as a string. Several names share one value, e.g. "5"
     * for dangbei and each DB_ entry, so the name is still needed to tell those channels apart.
     */
    private String currentChannelPayType;//当前渠道对应的支付类型

    // 每项格式为 "渠道名#渠道号#支付类型"，取第一个与当前渠道名相同的项
    public void init(String currentChannel) {
        // The name is stored before the lookup, so getCurrentChannel and the isXxx checks see it
        // even when no table entry matches.
        this.currentChannel = currentChannel;
        // Each call builds a fresh array from the literal table; nothing is cached between init
        // calls.
        String[] supportedChannels = getAllSupportedChannels();
        for (String infoItem : supportedChannels) {
            // Every entry in the table has exactly two '#' separators, so info has three elements;
            // an entry without them would make info[1] or info[2] throw
            // ArrayIndexOutOfBoundsException.
            String[] info = infoItem.split("#");
            // equals is called on the stored name, so init(null) throws NullPointerException on
            // the first entry. An empty name matches no entry, and matching is case-sensitive, so
            // "Dangbei" finds nothing.
            if (this.currentChannel.equals(info[0])) {
                // When nothing matches, this field and the pay type are not cleared; after
                // init("dangbei") and then init("unknown") the item is still "07" and the pay type
                // still "5", taken from "dangbei#07#5".
                currentChannelItem = info[1];
                currentChannelPayType = info[2];
                // Stopping at the first match decides duplicate names: "ktc" appears as "ktc#mc#1"
                // and later as "ktc#mc#15", so init("ktc") stores item "mc" and pay type "1", and
                // the later entry is never reached.
                break;
            }
        }
    }


    /**
     * Returns the name exactly as last passed to init or setCurrentChannel, even when it matched
     * no table entry.
     */
    public String getCurrentChannel() {
        return currentChannel;
    }

    /**
     * Replaces only the name; the table is not consulted, so the item and pay type still belong to
     * whatever channel init last matched. Use init when all three fields must agree.
     */
    public void setCurrentChannel(String currentChannel) {
        this.currentChannel = currentChannel;
    }

    /**
     * Item values are not unique across names: "61" belongs to both dangbeisony and DB_sony_pay,
     * and "cb" to both byd and bydcz, so an item alone cannot identify the channel.
     */
    public String getCurrentChannelItem() {
        return currentChannelItem;
    }

    /**
     * Overwrites the looked-up value without checking it against the table or the stored name.
     */
    public void setCurrentChannelItem(String currentChannelItem) {
        this.currentChannelItem = currentChannelItem;
    }

    /**
     * Returns the third field of the matched entry, e.g. "39" after init("xiaomi"); callers
     * convert or compare it themselves.
     */
    public String getCurrentChannelPayType() {
        return currentChannelPayType;
    }

    /**
     * Like setCurrentChannelItem, changes only this one field and leaves the name and item
     * untouched.
     */
    public void setCurrentChannelPayType(String currentChannelPayType) {
        this.currentChannelPayType = currentChannelPayType;
    }

    /**
     * Each isXxx method below has this same shape: false while no name is stored, otherwise an
     * exact, case-sensitive comparison with one literal name from the table.
     */
    public boolean isDangbei() {
        // The null test keeps these checks from throwing NullPointerException when called before
        // init; an empty name returns false early.
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        // Only "dangbei" itself matches; variants such as "dangbeisx" or "dangbeios" have their
        // own methods and return false here.
        return currentChannel.equals("dangbei");
    }

    public boolean isDangbeisx() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("dangbeisx");
    }

    public boolean isDangbeisony() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        // dangbeisony shares item "61" and pay type "5" with DB_sony_pay, yet only this exact name
        // makes the check true; isDB_sony_pay covers the other name.
        return currentChannel.equals("dangbeisony");
    }

    public boolean isDangbeios() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("dangbeios");
    }

    public boolean isDangbeidz() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("dangbeidz");
    }

    public boolean isDangbeiry() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("dangbeiry");
    }

    public boolean isFeilipu() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        // "feilipu" and "philips" are separate table names with different items, "00" and "48",
        // and each check matches only its own name.
        return currentChannel.equals("feilipu");
    }

    /**
     * "prisazo" maps to payment type "15", which many later channels share. Checks on the payment
     * type alone cannot tell these channels apart.
     */
    public boolean isPrisazo() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("prisazo");
    }

    public boolean isSkyworth_ott() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        // The underscore is part of the name, so only "skyworth_ott" matches; "skyworthbox" is
        // tested by isSkyworthbox.
        return currentChannel.equals("skyworth_ott");
    }

    public boolean isShafa() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("shafa");
    }

    public boolean isXiaomi() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        // True only for "xiaomi"; "xiaomi_x5" and "xiaomiHw" are other table names and need
        // isXiaomiX5 or isChannel.
        return currentChannel.equals("xiaomi");
    }

    public boolean isKangjia() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("kangjia");
    }

    public boolean isKukai() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("kukai");
    }

    public boolean isJimi() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("jimi");
    }

    public boolean isBestv() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("bestv");
    }

    public boolean isFengxing() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("fengxing");
    }

    public boolean isHuangpay() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("huangpay");
    }

    public boolean isHuanjd() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("huanjd");
    }

    public boolean isAlitv() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("alitv");
    }

    public boolean isLenovo() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("lenovo");
    }

    public boolean isGoogle() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("google");
    }

    public boolean isLeiniao() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        // False for "leiniao_lm" and "leiniaoar", which are distinct names with their own checks
        // and table entries.
        return currentChannel.equals("leiniao");
    }

    public boolean isLeiniao_lm() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("leiniao_lm");
    }

    public boolean isHongmofang() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("hongmofang");
    }

    public boolean isChanghong() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        // changhong and hongmofang share item "90" but differ in pay type, "15" and "1"; only the
        // name decides which check is true.
        return currentChannel.equals("changhong");
    }

    public boolean isLeshi() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("leshi");
    }

    public boolean isHaixin() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("haixin");
    }

    public boolean isJianguo() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("jianguo");
    }

    public boolean isMangguo() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("mangguo");
    }

    public boolean isShijiu() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("shijiu");
    }

    public boolean isKukan() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("kukan");
    }

    public boolean isDamai() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("damai");
    }

    public boolean isWeijing() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("weijing");
    }

    public boolean isYunmi() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("yunmi");
    }

    public boolean isHuawei() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        // False for "huaweicz" and "huawei_h5", which are separate names with their own methods.
        return currentChannel.equals("huawei");
    }

    public boolean isWeilai() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("weilai");
    }

    public boolean isDB_kuaisou() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        // Capital letters matter: a stored "db_kuaisou" fails this check and also finds no entry
        // in init.
        return currentChannel.equals("DB_kuaisou");
    }

    public boolean isDB_baofeng_pay() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("DB_baofeng_pay");
    }

    public boolean isDB_sony_pay() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("DB_sony_pay");
    }

    public boolean isDB_konka_pay() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("DB_konka_pay");
    }

    public boolean isDB_pptv() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("DB_pptv");
    }

    public boolean isBaishitong() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("baishitong");
    }

    public boolean isYifeiyun() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("yifeiyun");
    }

    public boolean isSkyworthbox() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("skyworthbox");
    }

    public boolean isLyh_tianwei() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("lyh_tianwei");
    }

    public boolean isQipo() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("qipo");
    }

    public boolean isBee() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("bee");
    }

    public boolean isOppo() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        // True only for "oppo"; "oppo_o3" has its own entry and method, isOppoO3.
        return currentChannel.equals("oppo");
    }

    public boolean isXunma() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("xunma");
    }

    public boolean isXiapu() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("xiapu");
    }

    public boolean isDianshijia() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("dianshijia");
    }

    public boolean isTongwenda() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("tongwenda");
    }

    public boolean isShitui() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("shitui");
    }

    public boolean isShituilijia() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("shituilijia");
    }

    public boolean isJingdongfang() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("jingdongfang");
    }

    public boolean isKaiyi() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("kaiyi");
    }

    public boolean isPhilips() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("philips");
    }
    public boolean isLeiniaoar() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("leiniaoar");
    }

    public boolean isShijiuchild() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("shijiuchild");
    }

    public boolean isBaishiwei() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("baishiwei");
    }

    public boolean isMeijia() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("meijia");
    }

    public boolean isBoshilian() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("boshilian");
    }

    public boolean isTuobukgj() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("tuobukgj");
    }

    public boolean isXwqd() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("xwqd");
    }
    public boolean isLkjqd() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("lkjqd");
    }

    public boolean isTuobunew() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("tuobunew");
    }

    public boolean isByd() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        // byd and bydcz share item "cb" and pay type "1", so only the stored name tells isByd and
        // isBydcz apart.
        return currentChannel.equals("byd");
    }

    public boolean isYxy() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("yxy");
    }

    public boolean isKtc() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        // False for "ktctv", which is a separate name with item "kc" and its own method isKtctv.
        return currentChannel.equals("ktc");
    }

    public boolean isXiaodu() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("xiaodu");
    }

    public boolean isPb() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("pb");
    }

    public boolean isZuoyebang() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("zuoyebang");
    }

    public boolean isTmallcc() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("tmallcc");
    }

    public boolean isHuaweicz() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("huaweicz");
    }

    public boolean isTuobu() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        // Matches only "tuobu"; "tuobukgj", "tuobunew" and "tuobuputong" each have their own entry
        // and check.
        return currentChannel.equals("tuobu");
    }

    public boolean isTuobuputong() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("tuobuputong");
    }

    public boolean isLianliwei() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("lianliwei");
    }

    public boolean isDamaiyx() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        // "damaiyx" is a different name from "damai", with item "d1" instead of "dm".
        return currentChannel.equals("damaiyx");
    }

    public boolean isXiaoai() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("xiaoai");
    }

    public boolean isSofacz() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("sofacz");
    }

    public boolean isDayushijie() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("dayushijie");
    }

    public boolean isHangyan() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("hangyan");
    }

    public boolean isXpcz() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("xpcz");
    }

    public boolean isTxzcz() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("txzcz");
    }

    public boolean isCccz() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("cccz");
    }

    public boolean isHegm() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("hegm");
    }

    public boolean isDbgm() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("dbgm");
    }

    public boolean isBydcz() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("bydcz");
    }

    public boolean isPat() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("pat");
    }

    public boolean isJinrui() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("jinrui");
    }

    public boolean isTuopu() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("tuopu");
    }

    public boolean isXwott() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        // xwott and xwqdtv share item "sw" and pay type "1", so this check on the name is the only
        // way the two are told apart.
        return currentChannel.equals("xwott");
    }

    public boolean isHanyangm() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("hanyangm");
    }

    public boolean isJxw() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("jxw");
    }

    public boolean isXwqdtv() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("xwqdtv");
    }

    public boolean isMigu() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("migu");
    }

    public boolean isSxyd() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("sxyd");
    }

    public boolean isLtzp() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("ltzp");
    }

    public boolean isLuoshen() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("luoshen");
    }

    public boolean isLiantong() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("liantong");
    }

    public boolean isBj() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("bj");
    }

    public boolean isOppoO3() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        // The method name drops the underscore but the literal keeps it: only "oppo_o3" matches,
        // not "oppoO3"; isVivoV5, isHuaweiH5 and isXiaomiX5 below follow the same pattern.
        return currentChannel.equals("oppo_o3");
    }

    public boolean isVivoV5() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("vivo_v5");
    }

    public boolean isHuaweiH5() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("huawei_h5");
    }

    public boolean isXiaomiX5() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("xiaomi_x5");
    }

    public boolean isBl() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("bl");
    }

    public boolean isYczs() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("yczs");
    }

    public boolean isDouyin() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("douyin");
    }

    public boolean isYingyongbao() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("yingyongbao");
    }

    public boolean isHuanwang() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("huanwang");
    }

    public boolean isFengniao() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("fengniao");
    }

    public boolean isMumu() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("mumu");
    }

    public boolean isKtctv() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("ktctv");
    }

    public boolean isLejia() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("lejia");
    }

    public boolean isKook() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("kook");
    }

    public boolean isHsyx() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("hsyx");
    }

    public boolean isSdm() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("sdm");
    }

    public boolean isHuanCH() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        // Mixed case must match exactly, so only "huanCH" passes. huangpay, huanjd, huanwang,
        // huanCH and huanTCL all carry pay type "11", so the name is the only way to separate
        // them.
        return currentChannel.equals("huanCH");
    }

    public boolean isHuanTCL() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("huanTCL");
    }

    public boolean isSanhe() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("sanhe");
    }
    
    public boolean isBilibili() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("bilibili");
    }

    public boolean isHykb() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        return currentChannel.equals("hykb");
    }

    public boolean isTaptap() {
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        // taptap is the last table entry with its own method; the table also lists "huanxi" and
        // "xiaomiHw", which have no isXxx method and can be tested only through isChannel.
        return currentChannel.equals("taptap");
    }
    /**
     * Compares against the argument exactly. isChannel("oppo") is true only when the channel is
     * exactly "oppo", never for "oppo_o3". A null argument returns false rather than throwing.
     */
    public boolean isChannel(String channel) {
        // Because the stored name is checked first, isChannel("") returns false even after
        // setCurrentChannel(""), where a plain equals would have returned true.
        if (currentChannel == null || currentChannel.isEmpty()) {
            return false;
        }
        // The match is exact and case-sensitive, like the isXxx checks.
        return currentChannel.equals(channel);
    }

    /**
     * Static, so the table can be read without the shared instance. Each entry is
     * "name#item#payType", the form init splits on, and init scans the entries in the order shown,
     * taking the first name that matches.
     */
    public static String[] getAllSupportedChannels() {
        // The array initializer runs on every call and yields a new array, so a caller that
        // changes elements of one returned array does not change what init or later callers
        // receive.
        String[] channels = {
                "dangbei#07#5",
                "dangbeisx#ds#5",
                "dangbeisony#61#5",
                "dangbeios#d2#5",
                "dangbeidz#d3#5",
                "dangbeiry#dr#5",
                "feilipu#00#1",
                "prisazo#29#15",
                "skyworth_ott#64#1",
                "shafa#27#6",
                "xiaomi#25#39",
                "kangjia#28#7",
                "kukai#31#8",
                "jimi#37#26",
                "bestv#33#35",
                "fengxing#30#9",
                "huangpay#34#11",
                "huanjd#hd#11",
                "alitv#26#3",
                "lenovo#39#12",
                "google#gg#1",
                "leiniao#47#15",
                "leiniao_lm#68#13",
                "hongmofang#90#1",
                "changhong#90#15",
                "leshi#le#20",
                "haixin#hi#36",
                "jianguo#jg#15",
                "mangguo#mg#31",
                "shijiu#sj#33",
                "kukan#k2#1",
                "damai#dm#1",
                "weijing#wj#1",
                "yunmi#ym#1",
                "huawei#70#16",
                "weilai#wl#34",
                "DB_kuaisou#43#5",
                "DB_baofeng_pay#60#5",
                "DB_sony_pay#61#5",
                "DB_konka_pay#62#5",
                "DB_pptv#63#5",
                "baishitong#wb#35",
                "yifeiyun#yf#1",
                "skyworthbox#dh#1",
                "lyh_tianwei#32#1",
                "qipo#59#1",
                "bee#36#1",
                "oppo#op#1",
                "xunma#xl#15",
                "xiapu#ax#1",
                "dianshijia#lz#1",
                "tongwenda#td#1",
                "shitui#st#1",
                "shituilijia#s4#1",
                "jingdongfang#jd#1",
                "kaiyi#ky#1",
                "philips#48#1",
                "leiniaoar#ta#1",
                "shijiuchild#jt#1",
                "baishiwei#ab#1",
                "meijia#m2#1",
                "boshilian#49#1",
                "tuobukgj#tk#1",
                "xwqd#xw#1",
                "lkjqd#lk#1",
                "tuobunew#tv#1",
                "byd#cb#1",
                "yxy#yx#1",
                "ktc#mc#1",
                "xiaodu#52#19",
                "pb#pb#1",
                "zuoyebang#zy#1",
                "tmallcc#41#29",
                "huaweicz#cz#1",
                "tuobu#tb#1",
                "tuobuputong#t1#1",
                "lianliwei#la#1",
                "damaiyx#d1#1",
                "xiaoai#xi#42",
                "sofacz#sa#1",
                "dayushijie#bf#1",
                "hangyan#hy#1",
                "xpcz#cp#1",
                "txzcz#ct#1",
                "cccz#cc#15",
                "hegm#hg#15",
                "dbgm#gm#1",
                "bydcz#cb#1",
                "pat#pa#1",
                "jinrui#jr#1",
                "tuopu#pu#1",
                "xwott#sw#1",
                "hanyangm#hj#1",
                "jxw#jx#1",
                "xwqdtv#sw#1",
                "migu#my#100",
                "sxyd#sy#101",
                "ltzp#lo#15",
                "luoshen#lu#15",
                "liantong#lt#28",
                "bj#bj#57",
                "oppo_o3#o3#15",
                "vivo_v5#v5#15",
                "huawei_h5#h5#15",
                "xiaomi_x5#x5#15",
                "ktc#mc#15",
                "bl#bl#57",
                "yczs#zs#15",
                "douyin#tt#15",
                "yingyongbao#y9#15",
                "huanwang#hw#11",
                "fengniao#fn#15",
                "mumu#mm#15",
                "huanxi#hx#15",
                "ktctv#kc#15",
                "xiaomiHw#x2#52",
                "lejia#al#15",
                "kook#bk#15",
                "hsyx#hu#15",
                "sdm#sd#15",
                "huanCH#hh#11",
                "huanTCL#ht#11",
                "sanhe#3h#15",
                "bilibili#ba#15",
                "hykb#kb#15",
                "taptap#2p#15",
        };
        // Returned unsorted and unfiltered; duplicate names such as the two "ktc" entries stay in
        // place, and their order decides which one init uses.
        return channels;
    }
}
