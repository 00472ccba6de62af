package com.alberia.coms.events;

class EmptyHolderP {

}
