/*
 * Carries one invoice request that InvoicesetActivity posts on EventBus. The constructor takes ten
 * strings, and the company name is added afterwards with setCompanyname. After construction only
 * contentStrNum and companyname can change; the rest are read-only.
 */
package com.example.newgen_hlj_hgb.entity;

public class Invoice {
private String invoicetype;
    private String invoicelookup;
    private String name;
    private String phone;
    private String address;
    /**
     * InvoicesetActivity passes the label of a chosen content item in each fee field, or null when
     * that item is not chosen; its placeholder on back passes empty strings instead.
     */
    private String Subscriptionfee;
    private String membershipfee;
    private String publicityfeeString;
    private String adfee;
  /**
   * Holds the index "0" to "3" of the content checkbox chosen last in InvoicesetActivity, kept as
   * a string.
   */
  private String contentStrNum;
    /** The company name typed when the title is for a company; null otherwise. */
    private String companyname;

    public String getContentStrNum() {
        return contentStrNum;
    }
    public void setContentStrNum(String contentStrNum) {
        this.contentStrNum = contentStrNum;
    }
    public String getInvoicetype() {
        return invoicetype;
    }
    /**
     * Argument order must match the field order here; all ten parameters are Strings, so a swapped
     * pair still compiles.
     */
    public Invoice(String invoicetype, String invoicelookup, String name, String phone, String address, String subscriptionfee, String membershipfee, String publicityfeeString, String adfee,String contentStrNum) {
        this.invoicetype = invoicetype;
        this.invoicelookup = invoicelookup;
        this.name = name;
        this.phone = phone;
        this.address = address;
        this.Subscriptionfee = subscriptionfee;
        this.membershipfee = membershipfee;
        this.publicityfeeString = publicityfeeString;
        this.adfee = adfee;
        this.contentStrNum=contentStrNum;
    }

    public String getInvoicelookup() {
        return invoicelookup;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getSubscriptionfee() {
        return Subscriptionfee;
    }

    public String getMembershipfee() {
        return membershipfee;
    }

    public String getPublicityfeeString() {
        return publicityfeeString;
    }

    public String getAdfee() {
        return adfee;
    }

    public String getCompanyname() {
        return companyname;
    }

    public void setCompanyname(String companyname) {
        this.companyname = companyname;
    }
}
