// Stand-in for CombatTagPlus' Tag: a combat tag that lasts until its expire time.
package net.minelink.ctplus;

public class Tag {
    private long expireTime;

    Tag(long expireTime) {
        this.expireTime = expireTime;
    }

    long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }
}
