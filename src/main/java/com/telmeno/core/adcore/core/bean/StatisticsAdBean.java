/*
 * Lombok's @Data generates getters, setters, equals, hashCode and toString over all these fields.
 * The Boolean wrapper fields can hold null, unlike boolean.
 */
package com.telmeno.core.adcore.core.bean;

import lombok.Data;

/**
 * What the SDK records of one loaded ad for its statistics.
 */
@Data
public class StatisticsAdBean {

    private String stgId;
    private String adPath;
    private String csjRequestId;
    private double adEcpm;
    private double adEcpmReveal;
    private String loadFailMessage;
    private String showErrorMessage;
    /** Whether the source's own ad page was seen opening during the show. */
    private Boolean isShowWithView;
    /** Whether the source served the same creative as the last time. */
    private Boolean isSameResource;
    /** Whether the click came on the page the show started on. */
    private Boolean isCilckSame;
}
