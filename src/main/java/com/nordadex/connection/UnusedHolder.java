package com.nordadex.connection;

class UnusedHolder {}
