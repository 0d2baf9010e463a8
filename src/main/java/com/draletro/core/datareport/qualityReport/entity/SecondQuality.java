package com.draletro.core.datareport.qualityReport.entity;

public class SecondQuality {
    private int decodeDelayValue;
    private com.draletro.core.datareport.qualityReport.entity.ListEntry entryValue = new com.draletro.core.datareport.qualityReport.entity.ListEntry();
    private int laggedCountValue;
    private int lossRateValue;
    public com.draletro.core.datareport.qualityReport.entity.ListEntry getEntry() { return entryValue; }
    public void setDecodeDelay(int a0) { this.decodeDelayValue = a0; }
    public void setLaggedCount(int a0) { this.laggedCountValue = a0; }
    public void setLossRate(int a0) { this.lossRateValue = a0; }
}
