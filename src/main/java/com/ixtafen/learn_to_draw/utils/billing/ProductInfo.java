package com.ixtafen.learn_to_draw.utils.billing;

/**
 * A product the store knows, with its price as the store shows it.
 */
public class ProductInfo {
    private String price;

    public ProductInfo(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }
}
