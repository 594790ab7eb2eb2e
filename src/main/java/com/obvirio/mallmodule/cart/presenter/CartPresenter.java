package com.obvirio.mallmodule.cart.presenter;

import com.obvirio.mallmodule.api.MallBasePresenter;
import com.obvirio.mallmodule.cart.CartActivity;
import com.obvirio.mallmodule.entity.CartEntity;

import java.util.ArrayList;

/**
 * The app has no cart operation (MallApi has none) and nothing in it adds goods to the cart, so
 * the list starts empty.
 */
public class CartPresenter extends MallBasePresenter<CartActivity> {

    public void getCartList(String token, String appToken) {
        view.setCartList(new ArrayList<CartEntity>());
    }
}
