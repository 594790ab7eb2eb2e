package com.obvirio.mallmodule.cart.presenter;

import com.obvirio.mallmodule.api.MallBasePresenter;
import com.obvirio.mallmodule.cart.CartActivity;
import com.obvirio.mallmodule.entity.CartEntity;

import java.util.ArrayList;

/**
 * The cart is kept on the device only: MallApi has no cart operation and nothing in the app adds
 * goods to it, so the list starts empty.
 */
public class CartPresenter extends MallBasePresenter<CartActivity> {

    public void getCartList(String token, String appToken) {
        view.setCartList(new ArrayList<CartEntity>());
    }
}
