package objects.cart;

import java.io.Serializable;

/**
 * Base of the cart's models: each one names its own kind in classType.
 */
public class CartModel<T> implements Serializable {

    public String classType = "";
}
