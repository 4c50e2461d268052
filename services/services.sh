#!/usr/bin/env bash
# Local services for the program and its tests, all on 127.0.0.1: MariaDB (3306), Redis (6379),
# RocketMQ 4.9.7 name server (9876) + broker (10911) from Maven Central jars.
# Usage: services.sh start | stop | mqadmin ARGS...   (state, PIDs and logs under ${RUN_DIR:-<repo>/.run})
set -euo pipefail
SVC=$(cd "$(dirname "$0")" && pwd)
RUN=${RUN_DIR:-$(dirname "$SVC")/.run}
LOG=$RUN/logs
LIB=$SVC/rocketmq/lib
MQH=$RUN/rocketmq
DB=$RUN/mariadb
NS=127.0.0.1:9876
TOPICS="UR_RECHARGE_BACK ENTER_QUESTIONNAIRE public_yiwen_recharge_record public_yiwen_recharge_record_offline
 wm_topic_omni_channel_coupon wm_topic_use_channel_coupon tso_mbr_auto_frozen topic_361_staff_sync_log_message
 topic_361_customized_store_sync_message DISABLE_INTEGRAL_RESET_ABOUT_EXPIRE UR_MEMBER_RECHARGE_RECORD_TOPIC
 ur_recharge_card_record_topic cus361_channel_data cus361_precinct_area cus361_store_fields order_consume"

alive() { [ -f "$1" ] && kill -0 "$(cat "$1")" 2>/dev/null; }

wait_until() { # seconds description command...
    local end=$(($(date +%s) + $1)) what=$2; shift 2
    until "$@" >/dev/null 2>&1; do
        [ "$(date +%s)" -lt "$end" ] || { echo "timeout waiting for $what" >&2; return 1; }
        sleep 0.2
    done
}

need() { # package command...
    local p=$1; shift
    for c; do command -v "$c" >/dev/null && return 0; done
    echo "installing $p"
    if [ -z "${APT_UPDATED:-}" ]; then apt-get update -q >>"$LOG/apt.log" 2>&1; APT_UPDATED=1; fi
    DEBIAN_FRONTEND=noninteractive apt-get install -y -q "$p" >>"$LOG/apt.log" 2>&1
}

stop_pid() { # name
    local f=$RUN/$1.pid pid
    [ -f "$f" ] || return 0
    pid=$(cat "$f")
    if kill -0 "$pid" 2>/dev/null; then
        kill "$pid"
        for _ in $(seq 1 300); do kill -0 "$pid" 2>/dev/null || break; sleep 0.1; done
        if kill -0 "$pid" 2>/dev/null; then echo "$1 ($pid) still alive after 30 s, SIGKILL"; kill -9 "$pid"; else echo "$1 ($pid) stopped"; fi
    fi
    rm -f "$f"
}

start_mariadb() {
    need mariadb-server mariadbd mysqld
    local bin sock=$DB/mysqld.sock
    bin=$(command -v mariadbd || command -v mysqld)
    if ! alive "$RUN/mariadb.pid"; then
        mkdir -p "$DB"
        if [ ! -d "$DB/data/mysql" ]; then
            rm -rf "$DB/data"
            mysql_install_db --no-defaults --datadir="$DB/data" --user=root --auth-root-authentication-method=socket \
                --skip-test-db >"$LOG/mariadb-install.log" 2>&1
        fi
        setsid "$bin" --no-defaults --datadir="$DB/data" --socket="$sock" --pid-file="$DB/mariadbd.pid" --user=root \
            --port=3306 --bind-address=127.0.0.1 --log-error="$LOG/mariadb.log" \
            --character-set-server=utf8mb4 --collation-server=utf8mb4_general_ci >"$LOG/mariadb.out" 2>&1 </dev/null &
        echo $! >"$RUN/mariadb.pid"
    fi
    wait_until 60 mariadb mysqladmin --no-defaults -uroot -S "$sock" ping
    mysql --no-defaults -uroot -S "$sock" -e "CREATE DATABASE IF NOT EXISTS customized CHARACTER SET utf8mb4;
        CREATE USER IF NOT EXISTS 'customized'@'localhost' IDENTIFIED BY 'customized';
        CREATE USER IF NOT EXISTS 'customized'@'%' IDENTIFIED BY 'customized';
        GRANT ALL PRIVILEGES ON customized.* TO 'customized'@'localhost', 'customized'@'%';"
    echo "mariadb pid $(cat "$RUN/mariadb.pid") on 127.0.0.1:3306"
}

start_redis() {
    need redis-server redis-server
    if ! alive "$RUN/redis.pid"; then
        mkdir -p "$RUN/redis"
        redis-server --port 6379 --bind 127.0.0.1 --daemonize yes --pidfile "$RUN/redis.pid" --dir "$RUN/redis" \
            --logfile "$LOG/redis.log" --save '' --appendonly no
    fi
    wait_until 30 redis sh -c '[ "$(redis-cli -h 127.0.0.1 -p 6379 ping)" = PONG ]'
    wait_until 10 redis.pid test -s "$RUN/redis.pid"
    echo "redis pid $(cat "$RUN/redis.pid") on 127.0.0.1:6379"
}

mq_home() {
    [ -d "$LIB" ] || mvn -B -q -f "$SVC/rocketmq/pom.xml" dependency:copy-dependencies -DoutputDirectory="$LIB"
    mkdir -p "$MQH/conf" "$LOG"
    cp "$SVC"/rocketmq/conf/logback_*.xml "$MQH/conf/"
    export ROCKETMQ_HOME=$MQH
}

start_rocketmq() {
    mq_home
    if ! alive "$RUN/namesrv.pid" || ! alive "$RUN/broker.pid"; then
        stop_pid broker; stop_pid namesrv
        rm -rf "$MQH/store" "$MQH/namesrv"
        sed "s#@STORE@#$MQH/store#g" "$SVC/rocketmq/conf/broker.conf" >"$MQH/conf/broker.conf"
        setsid java -Xms128m -Xmx256m -Xmn64m -XX:+UseG1GC -Drocketmq.home.dir="$MQH" -Duser.home="$MQH" \
            -cp "$LIB/*" org.apache.rocketmq.namesrv.NamesrvStartup >"$LOG/namesrv.out" 2>&1 </dev/null &
        echo $! >"$RUN/namesrv.pid"
        wait_until 60 namesrv grep -q "boot success" "$LOG/namesrv.out" || { cat "$LOG/namesrv.out" >&2; return 1; }
        # both --add-opens: without them the broker's shutdown hook fails on Java 17 and leaves store/abort behind
        setsid java -Xms256m -Xmx512m -Xmn128m -XX:+UseG1GC \
            --add-opens java.base/java.nio=ALL-UNNAMED --add-opens java.base/jdk.internal.ref=ALL-UNNAMED \
            -Drocketmq.home.dir="$MQH" -Duser.home="$MQH" -cp "$LIB/*" org.apache.rocketmq.broker.BrokerStartup \
            -n $NS -c "$MQH/conf/broker.conf" >"$LOG/broker.out" 2>&1 </dev/null &
        echo $! >"$RUN/broker.pid"
        wait_until 120 broker grep -q "boot success" "$LOG/broker.out" || { cat "$LOG/broker.out" >&2; return 1; }
    fi
    cat >"$MQH/CreateTopics.java" <<'EOF'
import org.apache.rocketmq.common.TopicConfig;
import org.apache.rocketmq.tools.admin.DefaultMQAdminExt;

public class CreateTopics {
    public static void main(String[] a) throws Exception {
        DefaultMQAdminExt admin = new DefaultMQAdminExt();
        admin.setNamesrvAddr(a[0]);
        admin.start();
        for (int i = 2; i < a.length; i++) {
            admin.createAndUpdateTopicConfig(a[1], new TopicConfig(a[i], 8, 8, 6));
        }
        admin.shutdown();
        System.out.println("topics created: " + (a.length - 2));
    }
}
EOF
    java -Xms64m -Xmx128m -Duser.home="$MQH" -Dlogback.configurationFile="$MQH/conf/logback_tools.xml" \
        -cp "$LIB/*" "$MQH/CreateTopics.java" $NS 127.0.0.1:10911 $TOPICS
    echo "rocketmq namesrv pid $(cat "$RUN/namesrv.pid") on $NS, broker pid $(cat "$RUN/broker.pid") on 127.0.0.1:10911"
}

case "${1:-}" in
    start)
        t0=$(date +%s%3N)
        mkdir -p "$LOG"
        start_mariadb
        start_redis
        start_rocketmq
        echo "services up in $(($(date +%s%3N) - t0)) ms; run dir $RUN"
        ;;
    stop)
        for n in broker namesrv redis mariadb; do stop_pid $n; done
        ;;
    mqadmin)
        shift
        mq_home
        exec java -Xms64m -Xmx128m -Drocketmq.home.dir="$MQH" -Duser.home="$MQH" -cp "$LIB/*" \
            org.apache.rocketmq.tools.command.MQAdminStartup "$@"
        ;;
    *)
        echo "usage: $0 start|stop|mqadmin ARGS..." >&2; exit 2
        ;;
esac
