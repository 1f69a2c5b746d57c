// Stand-in for the publishing SDK: a payment method that a plug-in registers.
package com.idsky.lib.bean;

public class PaymentMethod {
    public String description;
    public boolean addIfNoMethods;
    public boolean isEnabled;
    public long flag;
    public int methodId;
    public boolean needCreateOrderFromServer;
    public boolean needNetworkFilter;
    public String pluginName;
    public String methodLabelStringId;
    public int priority;
}
