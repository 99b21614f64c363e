package com.zenvabex.chameleonpagertabstrip;

public final class ChameleonConstants {
}
