#!/usr/bin/env bash
# Sobe em segundo plano o substituto do servidor de imagens e dos serviços web do fornecedor
# (stubs/servidor/ServidorImagens.java, Java 17) em 127.0.0.1:<porta> (padrão 8089), com a
# pasta target/servidor-<porta> (fora do git), e espera até ele responder.
set -euo pipefail
cd "$(dirname "$0")/.."
PORTA=${1:-8089}
PASTA=target/servidor-$PORTA
responde() { (exec 3<>"/dev/tcp/127.0.0.1/$PORTA" && printf 'GET /imagens/ HTTP/1.0\r\n\r\n' >&3 && head -c 12 <&3 | grep -q HTTP) 2>/dev/null; }
if responde; then echo "Servidor de imagens já responde em 127.0.0.1:$PORTA"; exit 0; fi
mkdir -p "$PASTA"
nohup java stubs/servidor/ServidorImagens.java "$PORTA" "$PASTA" >"$PASTA.log" 2>&1 &
for _ in $(seq 150); do responde && break; sleep 0.2; done
responde || { cat "$PASTA.log"; exit 1; }
echo "Servidor de imagens pronto em 127.0.0.1:$PORTA (pasta $PASTA)"
